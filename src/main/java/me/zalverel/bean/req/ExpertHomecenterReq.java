/*
 * Request body for an expert's home page; uid and token come from the preferences.
 */
package me.zalverel.bean.req;

/**
 * An expert's home page.
 */
public class ExpertHomecenterReq extends UserReq {

    public int expertId;

    public ExpertHomecenterReq(int expertId) {
        this.expertId = expertId;
    }
}
