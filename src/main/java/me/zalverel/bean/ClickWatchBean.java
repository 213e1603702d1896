package me.zalverel.bean;

import me.zalverel.bean.resp.BaseResp;

/**
 * Reply of a video view count: the new number of views.
 */
public class ClickWatchBean extends BaseResp {

    private int status;
    private String views;

    public int getStatus() {
        return status;
    }

    public String getViews() {
        return views;
    }
}
