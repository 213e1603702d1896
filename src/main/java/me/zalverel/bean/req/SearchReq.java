package me.zalverel.bean.req;

/**
 * Searches the news for keywords.
 */
public class SearchReq {

    public String keywords;

    public SearchReq(String keywords) {
        this.keywords = keywords;
    }
}
