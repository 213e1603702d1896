/*
 * Holds the full detail of one store order inside a data wrapper: ids, a status code and its
 * label, goods fields, price strings, receiver fields, and payment and shipping fields. The order
 * total appears twice, as the int orderAmount and as the text orderAmountStr. Status and virtual
 * flags are ints that read 0 when missing, a value the class comment gives no meaning to.
 */
package me.zalverel.bean.resp;

/**
 * One store order of the user.
 */
public class MyOrderDetailResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * orderStatus 1 is unpaid, 6 awaiting receipt; orderAmount is the price in whole units.
     */
    public static class DataBean {

        private int orderId;
        private String orderSn;
        /**
         * An int, so a missing status reads as 0, which is neither 1 nor 6.
         */
        private int orderStatus;
        /**
         * A display label sent beside the code; the two are not checked against each other here.
         */
        private String orderStatusName;
        /**
         * An int flag rather than a boolean; it reads 0 when missing.
         */
        private int isVirtual;
        private String propId;
        private String goodsName;
        private String goodsImgUrl;
        private String goodsPriceStr;
        /**
         * The quantity is kept as text, unlike the int ids, so parse it before any arithmetic.
         */
        private String goodsNum;
        private String giftBeans;
        /**
         * Whole units only, so a total such as 12.50 cannot be held exactly here, while
         * orderAmountStr keeps it as text.
         */
        private int orderAmount;
        private String orderAmountStr;
        private String totalAmountStr;
        private String shippingPriceStr;
        private String couponPriceStr;
        /**
         * Receiver name, phone and address are personal data, held exactly as received.
         */
        private String consignee;
        private String mobile;
        private String address;
        private String payName;
        private String addtime;
        /**
         * Carrier name and shipment number, both as text.
         */
        private String shippingName;
        private String shippingNumber;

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

        public int getIsVirtual() {
            return isVirtual;
        }

        public String getPropId() {
            return propId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsImgUrl() {
            return goodsImgUrl;
        }

        public String getGoodsPriceStr() {
            return goodsPriceStr;
        }

        public String getGoodsNum() {
            return goodsNum;
        }

        public String getGiftBeans() {
            return giftBeans;
        }

        public int getOrderAmount() {
            return orderAmount;
        }

        public String getOrderAmountStr() {
            return orderAmountStr;
        }

        public String getTotalAmountStr() {
            return totalAmountStr;
        }

        public String getShippingPriceStr() {
            return shippingPriceStr;
        }

        public String getCouponPriceStr() {
            return couponPriceStr;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getPayName() {
            return payName;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getShippingName() {
            return shippingName;
        }

        public String getShippingNumber() {
            return shippingNumber;
        }
    }
}
