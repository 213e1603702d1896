package me.zalverel.bean.req;

/**
 * One expert scheme, as seen by the user.
 */
public class SchemeDetailReq extends UserReq {

    public int articleId;

    public SchemeDetailReq(int articleId) {
        this.articleId = articleId;
    }
}
