package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.BaseListReq;
import me.zalverel.bean.TaskUserBaseReq;
import me.zalverel.bean.req.UserReq;

/**
 * <h2>任务</h2>
 */
interface ITask {
	
	/**
	 * 机会列表
	 * @param req
	 * @return
	 */
	public HashMap<String, Object> list(BaseListReq req);
	/**
	 * 领取任务
	 * @param req
	 * @return
	 */
	public HashMap<String, Object> receive(TaskUserBaseReq req);
	/**
	 * 完成任务
	 * @param req
	 * @return
	 */
	public HashMap<String, Object> fulfil(TaskUserBaseReq req);

    /**
     * 赛事提醒接口
     * @param req
     * @return
     */
    public HashMap<String, Object> HotMatches(UserReq req);
}
