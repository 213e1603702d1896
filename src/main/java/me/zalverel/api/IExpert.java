package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.ExpertListReq;
import me.zalverel.bean.req.ArticlelistReq;
import me.zalverel.bean.req.ExpertAttentionReq;
import me.zalverel.bean.req.ExpertHomecenterReq;
import me.zalverel.bean.req.MySchemeReq;
import me.zalverel.bean.req.RelationSchemeReq;
import me.zalverel.bean.req.SchemeDetailReq;
import me.zalverel.bean.req.UserReq;

/**
 * <h2>专家</h2>
 */
interface IExpert {
    /**
     * 专家列表
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> list(ExpertListReq req);

    /**
     * 知名专家
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> wellknow(UserReq req);

    /**
     * 专家方案首页
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> index(ExpertListReq req);

    /**
     * 专家方案首页
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> homepage(ExpertListReq req);

    /**
     * 本期热门
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> hotScheme(ExpertListReq req);

    /**
     * 盈利率
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> earningsrate(ExpertListReq req);

    /**
     * 关注
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> attention(ExpertAttentionReq req);

    /**
     * 关注列表
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> attentionlist(ExpertListReq req);

    /**
     * 红人榜
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> top(ExpertListReq req);

    /**
     * 文章列表
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> articlelist(ArticlelistReq req);

    /**
     * 用户中心接口
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> homecenter(ExpertHomecenterReq req);

    /**
     * 是否关注
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> isattention(ExpertHomecenterReq req);

    /**
     * 专家文章高端方案详情
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> scheme(SchemeDetailReq req);

    /**
     * 相关推荐接口
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> relationscheme(RelationSchemeReq req);

    /**
     * 红人方案个人中心列表
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> personalscheme(MySchemeReq req);

    /**
     * 登屏命中率
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> hitRate(ExpertListReq req);
}
