/*
 * Holds one page of the user's store orders as a list directly under data, unlike the detail
 * response, which wraps a single object. Each row keeps only what a list shows: ids, the status
 * code and label, goods name, image, count and the total as text.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * One page of the user's store orders.
 */
public class MyOrderResp {

    /**
     * May be null when absent, so check it before indexing.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int orderId;
        private String orderSn;
        private int orderStatus;
        private String orderStatusName;
        private String goodsName;
        private String goodsImgUrl;
        private String goodsNum;
        /**
         * Only the text total is held here; the int amount exists only in the detail response.
         */
        private String orderAmountStr;

        public int getOrderId() {
            return orderId;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public String getOrderStatusName() {
            return orderStatusName;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsImgUrl() {
            return goodsImgUrl;
        }

        public String getGoodsNum() {
            return goodsNum;
        }

        public String getOrderAmountStr() {
            return orderAmountStr;
        }
    }
}
