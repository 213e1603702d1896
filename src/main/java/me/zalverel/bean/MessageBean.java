package me.zalverel.bean;

/**
 * Location of a web page and how to show it; sent to the web containers as Gson JSON.
 */
public class MessageBean {

    public String style;
    public String title;
    public String location;

    public MessageBean(String style, String title, String location) {
        this.style = style;
        this.title = title;
        this.location = location;
    }
}
