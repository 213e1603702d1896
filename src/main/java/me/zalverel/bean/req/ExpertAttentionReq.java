package me.zalverel.bean.req;

/**
 * Follows (action 1) or unfollows (action 0) an expert.
 */
public class ExpertAttentionReq extends UserReq {

    public int expertId;
    public int action;

    public ExpertAttentionReq(int expertId, int action) {
        this.expertId = expertId;
        this.action = action;
    }
}
