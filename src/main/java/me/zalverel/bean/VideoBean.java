/*
 * Reply of the video list: a status code and a DataBean holding entries with id, title, thumbnail,
 * video address, creation time and view count. Every field is read only through getters except
 * views, which setViews can overwrite on an entry already in the list.
 */
package me.zalverel.bean;

import me.zalverel.bean.resp.BaseResp;

import java.util.List;

/**
 * Reply of the video list (status 200 = ok).
 */
public class VideoBean extends BaseResp {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String id;
            private String title;
            private String thumb;
            private String video_url;
            private String ctime;
            /**
             * Text, not a number; raising the count means parsing, adding and writing back a
             * string, e.g. "12" becomes "13".
             */
            private String views;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }

            public String getVideo_url() {
                return video_url;
            }

            public String getCtime() {
                return ctime;
            }

            public String getViews() {
                return views;
            }

            public void setViews(String views) {
                this.views = views;
            }
        }
    }
}
