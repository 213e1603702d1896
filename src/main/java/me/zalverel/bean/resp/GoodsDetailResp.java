/*
 * Holds the store's detail of one goods item inside a data wrapper: its name, price strings, stock
 * count, image list and body content. Prices and gift beans stay as text ready for display, while
 * storeCount is an int.
 */
package me.zalverel.bean.resp;

import java.util.List;

/**
 * One goods item of the store.
 */
public class GoodsDetailResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * goodsContent is Base64 HTML; info_uri, when set, is a web page shown instead.
     */
    public static class DataBean {

        private String goodsName;
        private String shopPriceStr;
        private String marketPriceStr;
        private String postageStr;
        private String giftBeans;
        /**
         * Reads 0 both when stock is gone and when the field is missing; the two cases can't be
         * told apart here.
         */
        private int storeCount;
        private List<String> imageList;
        /**
         * Needs Base64 decoding before it can be shown, so check it for null first.
         */
        private String goodsContent;
        private String info_uri;

        public String getGoodsName() {
            return goodsName;
        }

        public String getShopPriceStr() {
            return shopPriceStr;
        }

        public String getMarketPriceStr() {
            return marketPriceStr;
        }

        public String getPostageStr() {
            return postageStr;
        }

        public String getGiftBeans() {
            return giftBeans;
        }

        public int getStoreCount() {
            return storeCount;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public String getGoodsContent() {
            return goodsContent;
        }

        public String getInfo_uri() {
            return info_uri;
        }
    }
}
