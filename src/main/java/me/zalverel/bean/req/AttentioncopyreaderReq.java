package me.zalverel.bean.req;

/**
 * Follows (status "1") or unfollows ("0") the author of an article.
 */
public class AttentioncopyreaderReq extends UserReq {

    public String userId;
    public String status;

    public AttentioncopyreaderReq(String userId, String status) {
        this.userId = userId;
        this.status = status;
    }
}
