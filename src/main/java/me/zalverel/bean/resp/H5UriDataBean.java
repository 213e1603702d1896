package me.zalverel.bean.resp;

/**
 * A deep link from a web page: page says which screen ("news", "expert", "video", "match",
 * "live", ...), id which item (kept as text: a numeric id arrives as its digits), tpl the live tab.
 */
public class H5UriDataBean {

    private String page;
    private String id;
    private String title;
    private String tpl;

    public String getPage() {
        return page;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTpl() {
        return tpl;
    }
}
