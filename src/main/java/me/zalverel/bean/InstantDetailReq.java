package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

/**
 * One page of a score list (instant, schedule, result, followed) on a day.
 */
public class InstantDetailReq extends UserReq {

    public int page;
    public int pageSize;
    public String competitionTime;

    public InstantDetailReq(int page, int pageSize, String competitionTime) {
        this.page = page;
        this.pageSize = pageSize;
        this.competitionTime = competitionTime;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getCompetitionTime() {
        return competitionTime;
    }
}
