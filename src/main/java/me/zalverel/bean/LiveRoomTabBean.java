package me.zalverel.bean;

import me.zalverel.bean.resp.BaseResp;

import java.util.List;

/**
 * Reply of the live room tab list (status 200 = ok).
 */
public class LiveRoomTabBean extends BaseResp {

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

        /**
         * One tab: its title, page address and template ("chat", "anchor", "cont", "fav", ...).
         */
        public static class ListBean {

            private String name;
            private String url;
            private String tpl;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public String getTpl() {
                return tpl;
            }
        }
    }
}
