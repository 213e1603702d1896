package me.zalverel.bean.req;

/**
 * The launch-screen ad (adType "launch_image") for a screen of width x height pixels.
 */
public class LauncherBean {

    public String adType;
    public int width;
    public int height;

    public LauncherBean(String adType, int width, int height) {
        this.adType = adType;
        this.width = width;
        this.height = height;
    }
}
