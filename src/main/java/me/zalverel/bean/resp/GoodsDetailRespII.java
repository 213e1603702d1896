/*
 * Holds the detail of one coupon product in a second shape of the goods detail, with its own
 * names: productName, priceStr, stock and image in place of goodsName, shopPriceStr, storeCount
 * and imageList. desc and rules carry the body content, and a link field can replace it.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * One coupon product of the store.
 */
public class GoodsDetailRespII {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * desc is Base64 HTML, rules HTML; info_uri, when set, is a web page shown instead.
     */
    public static class DataBean {

        private String productName;
        private String priceStr;
        private String giftBeans;
        /**
         * An int, so it reads 0 when missing as well as when sold out.
         */
        private int stock;
        /**
         * List of image addresses; it is null when absent, so check it before iterating.
         */
        private List<String> image;
        private String desc;
        private String rules;
        private String info_uri;

        public String getProductName() {
            return productName;
        }

        public String getPriceStr() {
            return priceStr;
        }

        public String getGiftBeans() {
            return giftBeans;
        }

        public int getStock() {
            return stock;
        }

        public List<String> getImage() {
            return image;
        }

        public String getDesc() {
            return desc;
        }

        public String getRules() {
            return rules;
        }

        public String getInfo_uri() {
            return info_uri;
        }
    }
}
