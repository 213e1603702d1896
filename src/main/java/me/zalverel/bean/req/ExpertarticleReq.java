package me.zalverel.bean.req;

/**
 * Buys an expert's article (scheme).
 */
public class ExpertarticleReq extends UserReq {

    public int articleId;

    public ExpertarticleReq(int articleId) {
        this.articleId = articleId;
    }
}
