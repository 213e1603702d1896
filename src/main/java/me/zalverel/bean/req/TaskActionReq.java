package me.zalverel.bean.req;

/**
 * Claims or fulfils one task of the user.
 */
public class TaskActionReq extends UserReq {

    public String taskId;

    public TaskActionReq(String uid, String token, String taskId) {
        super(uid, token);
        this.taskId = taskId;
    }
}
