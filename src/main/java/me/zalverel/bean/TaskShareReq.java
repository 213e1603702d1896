package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

/**
 * Reports a share the user made (shareType says what was shared), for the share task.
 */
public class TaskShareReq extends UserReq {

    public int shareType;

    public TaskShareReq(int shareType) {
        this.shareType = shareType;
    }
}
