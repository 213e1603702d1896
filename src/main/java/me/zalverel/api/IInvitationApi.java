package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.req.ApprenticeReq;
import me.zalverel.bean.req.UserReq;

/**
 * <h2>邀请好友</h2>
 */

interface IInvitationApi {

    /**
     * 功能描述：进入我的邀请，获取当前红钻数和邀请次数
     *
     * @param req
     */
    public HashMap<String, Object> mypage(UserReq req);

    /**
     * 提交好友激活码
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> apprentice(UserReq req);

    /**
     * 提交高手邀请码
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> ranking(UserReq req);

    /**
     * 邀请播报（宣传图）
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> broadcast(UserReq req);

    /**
     * 我的邀请好友信息
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> apprenticelist(ApprenticeReq req);
}
