package me.zalverel.bean.resp;

/**
 * Reply of following an article author.
 */
public class AttentioncopyreaderResp {

    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
