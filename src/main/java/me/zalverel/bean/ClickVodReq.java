package me.zalverel.bean;

/**
 * Counts one view of a video article.
 */
public class ClickVodReq {

    public String articleId;

    public ClickVodReq(String articleId) {
        this.articleId = articleId;
    }
}
