package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

/**
 * One news article, as seen by the user.
 */
public class NewsDetailReq extends UserReq {

    public String articleId;

    public NewsDetailReq(String uid, String token, String articleId) {
        super(uid, token);
        this.articleId = articleId;
    }
}
