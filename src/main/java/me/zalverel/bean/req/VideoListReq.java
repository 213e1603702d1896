package me.zalverel.bean.req;

/**
 * One page of the video list.
 */
public class VideoListReq {

    public int page;
    public int pageSize;

    public VideoListReq(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }
}
