package me.zalverel.bean.req;

/**
 * The ads of one ad position (pid).
 */
public class BannerReq {

    public int pid;

    public BannerReq(int pid) {
        this.pid = pid;
    }

    public int getPid() {
        return pid;
    }
}
