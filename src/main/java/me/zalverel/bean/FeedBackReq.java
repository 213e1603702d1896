package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

/**
 * A feedback message with the user's contact and optional images (Base64).
 */
public class FeedBackReq extends UserReq {

    public String contact;
    public String feedback;
    public String[] img;

    public FeedBackReq(String uid, String token, String contact, String feedback) {
        super(uid, token);
        this.contact = contact;
        this.feedback = feedback;
    }

    public void setImg(String[] img) {
        this.img = img;
    }
}
