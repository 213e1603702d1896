package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

/**
 * One page of an expert list, for the logged-in user (follow states, followed experts).
 */
public class ExpertListReq extends UserReq {

    public int page;
    public int pagesize;

    public ExpertListReq(int page, int pagesize) {
        this.page = page;
        this.pagesize = pagesize;
    }

    public int getPage() {
        return page;
    }

    public int getPagesize() {
        return pagesize;
    }
}
