/*
 * Request parameters for one page of a news category: category id, page number and page size, set
 * once by the constructor and read by getters, though the fields stay public and mutable.
 */
package me.zalverel.bean;

/**
 * One page of the news of a category.
 */
public class NewsListBean {

    public String cateid;
    public int page;
    public int pagesize;

    public NewsListBean(String cateid, int page, int pagesize) {
        this.cateid = cateid;
        this.page = page;
        this.pagesize = pagesize;
    }

    public String getCateid() {
        return cateid;
    }

    public int getPage() {
        return page;
    }

    public int getPagesize() {
        return pagesize;
    }
}
