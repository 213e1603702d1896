package me.zalverel.bean.req;

/**
 * One page of the user's store orders with a status.
 */
public class MyOrderReq extends UserReq {

    public int status;
    public int page;
    public int pageSize;

    public MyOrderReq(int status, int page, int pageSize) {
        this.status = status;
        this.page = page;
        this.pageSize = pageSize;
    }

    public int getPage() {
        return page;
    }
}
