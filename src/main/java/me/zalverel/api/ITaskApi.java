package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.BaseListReq_s;
import me.zalverel.bean.TaskBeanReq;
import me.zalverel.bean.TaskShareReq;
import me.zalverel.bean.req.TaskActionReq;
import me.zalverel.bean.req.UserReq;

/**
 * <h2>任务</h2>
 */
interface ITaskApi {

    /**
     * 任务首页
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> list(BaseListReq_s req);

    /**
     * 任务领取接口
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> receive(TaskActionReq req);

    /**
     * 完成任务接口
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> fulfil(TaskActionReq req);

    //分享成功回调
    public HashMap<String, Object> Share(TaskShareReq req);

    //任务中心接口
    public HashMap<String, Object> TaskCenter(TaskBeanReq req);

    /**
     * 静默签到
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> Signin(UserReq req);

    /**
     * 手动签到
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> ManualSignin(UserReq req);

    /**
     * 自动签到
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> SigninBar(UserReq req);

    /**
     * 手动签到
     *
     * @param req
     * @return
     */
    public HashMap<String, Object> ManualSigninBar(UserReq req);

}
