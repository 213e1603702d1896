/*
 * Holds the gift reply: a status code, a message, and data whose list holds the gifts. The
 * envelope and the list are read through getters only. Each gift entry's name, pic, goods_name and
 * giftImageUrl can be rewritten after the entry is built, but its id cannot.
 */
package me.zalverel.bean;

import me.zalverel.bean.resp.BaseResp;

import java.util.List;

/**
 * Reply of the gift list and of a gift purchase (status 200 = ok).
 */
public class GiftInfoBean extends BaseResp {

    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Has no initializer, so a reply without a list leaves this null.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One gift: id, name and picture; goods_name and giftImageUrl are set for a gift shown as
         * sent.
         */
        public static class ListBean {

            /**
             * id has only a getter, so code that edits an entry keeps the entry's id unchanged.
             */
            private String id;
            private String name;
            private String pic;
            private String goods_name;
            private String giftImageUrl;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getGiftImageUrl() {
                return giftImageUrl;
            }

            public void setGiftImageUrl(String giftImageUrl) {
                this.giftImageUrl = giftImageUrl;
            }
        }
    }
}
