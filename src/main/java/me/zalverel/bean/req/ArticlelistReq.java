package me.zalverel.bean.req;

/**
 * The articles of an expert.
 */
public class ArticlelistReq {
}
