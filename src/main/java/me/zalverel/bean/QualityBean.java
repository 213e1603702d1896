package me.zalverel.bean;

/**
 * One stream of a live room: its quality id ("lhd" is the default), label and address.
 */
public class QualityBean {

    private String id;
    private String title;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
