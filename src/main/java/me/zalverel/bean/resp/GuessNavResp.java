/*
 * Holds the entries of the guessing page inside a data wrapper; each entry has an id, display text
 * and an icon, and its type and url together decide where a tap leads.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * The entries of the guessing page.
 */
public class GuessNavResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * May be null when absent; check before iterating.
         */
        private List<NavlistBean> navlist;

        public List<NavlistBean> getNavlist() {
            return navlist;
        }

        /**
         * One entry: type 0 opens a native page chosen by url, others a web page.
         */
        public static class NavlistBean {

            private String id;
            /**
             * An int, so an entry with no type reads as 0 and falls into the native-page case.
             */
            private int type;
            private String name;
            private String describe;
            private String icon;
            /**
             * One field holds two kinds of value: a page key when type is 0, an address otherwise.
             */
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

            public String getDescribe() {
                return describe;
            }

            public String getIcon() {
                return icon;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
