/*
 * Request with the user's uid and token plus one match id, which is held as a String.
 */
package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

/**
 * The guessing detail of one match.
 */
public class GuessDetail extends UserReq {

    public String competitionId;

    public GuessDetail(String uid, String token, String competitionId) {
        super(uid, token);
        this.competitionId = competitionId;
    }
}
