/*
 * Plain holder of a token, uid, competition id and an int action.
 */
package me.zalverel.bean.req;

public class AddAttentionParam {

    public String token;
    public String uid;
    public String competitionId;
    public int action;

}
