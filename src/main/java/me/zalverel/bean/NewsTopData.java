package me.zalverel.bean;

import me.zalverel.bean.news.NewsDataInfoDB;

import java.util.List;

/**
 * Reply of the news search: the news found.
 */
public class NewsTopData {

    private boolean status;
    private List<NewsDataInfoDB> data;

    public boolean isStatus() {
        return status;
    }

    public List<NewsDataInfoDB> getData() {
        return data;
    }
}
