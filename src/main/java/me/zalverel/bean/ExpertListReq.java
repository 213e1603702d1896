package me.zalverel.bean;

/**
 * One page of an expert list.
 */
public class ExpertListReq {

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
