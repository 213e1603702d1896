package me.zalverel.bean;

import java.util.List;

/**
 * The tabs of the home (news) page.
 */
public class HomeNavBean {

    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<NavlistBean> navlist;

        public List<NavlistBean> getNavlist() {
            return navlist;
        }

        /**
         * One tab: type 0 is a page shown in the tab bar; url is its page (e.g. "index_live?id=5").
         */
        public static class NavlistBean {

            private String id;
            private int type;
            private String name;
            private String url;

            public String getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
