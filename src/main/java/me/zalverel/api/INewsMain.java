package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.ClickVodReq;
import me.zalverel.bean.NewsDetailReq;
import me.zalverel.bean.NewsListBean;
import me.zalverel.bean.req.AttentioncopyreaderReq;
import me.zalverel.bean.req.SearchReq;
import me.zalverel.bean.req.UserReq;

/**
 * <h2>资讯首页</h2>
 */
interface INewsMain {

    /**
     * 资讯首页 返回分类数据
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> category(UserReq req);

    /**
     * 资讯列表
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> list(NewsListBean req);

    /**
     * 资讯详情
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> detail(NewsDetailReq req);

    /**
     * 搜索
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> search(SearchReq req);

    /**
     * 视频点击
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> Addvideoclick(ClickVodReq req);

    /**
     * 资讯直播
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> attentioncopyreader(AttentioncopyreaderReq req);
}
