/*
 * Carries one mutable integer fan status, set at construction and read or replaced through its two
 * accessors.
 */
package me.zalverel.module.news.live.event;

public class LiveAnchorX5Event {
    private int fansStatus;

    public LiveAnchorX5Event(int fansStatus) {
        this.fansStatus = fansStatus;
    }

    public int getFansStatus() {
        return fansStatus;
    }

    public void setFansStatus(int fansStatus) {
        this.fansStatus = fansStatus;
    }
}
