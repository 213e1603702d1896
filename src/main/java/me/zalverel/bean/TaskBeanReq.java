package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

/**
 * The user's task centre for this app version.
 */
public class TaskBeanReq extends UserReq {

    public String versionCode;

    public TaskBeanReq(String versionCode) {
        this.versionCode = versionCode;
    }
}
