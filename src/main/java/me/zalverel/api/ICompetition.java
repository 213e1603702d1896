package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.CompetitionComment;
import me.zalverel.bean.SendCompetition;
import me.zalverel.bean.req.LeagueFilterReq;
import me.zalverel.bean.req.UserReq;

/**
 * <h2>赛事</h2>
 */
interface ICompetition {
    /**
     * 道具列表
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> CommentPropList(UserReq req);

    /**
     * 获取评论列表
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> commentlist(CompetitionComment req);

    /**
     * 添加评论
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> addcomment(SendCompetition req);

    /***
     * 竞彩足球全部赛事筛选(包括已选和可选)
     * @param req
     * @return
     */
    public HashMap<String,Object> leagueFilter(LeagueFilterReq req);
}
