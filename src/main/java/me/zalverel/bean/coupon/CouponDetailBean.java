/*
 * Read-only model of the user's coupon page: a status flag and a DataBean with three counts
 * (usable, used, expired) and the page's coupons. The counts are separate fields from the list,
 * and nothing here ties them to coupons.size(), so they need not match the number of entries
 * received. Every field is private with only a getter and is never set in this class.
 */
package me.zalverel.bean.coupon;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's coupons with the counts per state.
 */
public class CouponDetailBean {

    private boolean status;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int useableTotal;
        private int usedTotal;
        private int expireTotal;
        /**
         * Null when the reply carries no coupons array; guard before iterating.
         */
        private List<CouponsBean> coupons;

        public int getUseableTotal() {
            return useableTotal;
        }

        public int getUsedTotal() {
            return usedTotal;
        }

        public int getExpireTotal() {
            return expireTotal;
        }

        public List<CouponsBean> getCoupons() {
            return coupons;
        }

        /**
         * One coupon. typeId: 1 discount, 2 multiple, 3 experience, 4 top-up voucher, 5 spend
         * voucher.
         * rules is HTML; couponMarkUrl the stamp shown on a used or expired coupon.
         */
        public static class CouponsBean implements Serializable {

            /**
             * typeId is an int, so a coupon without it reads 0, which matches none of the five
             * listed types. CouponsBean is Serializable, so one coupon can be written with Java
             * serialization on its own, e.g. into a Bundle; DataBean and CouponDetailBean are not,
             * so the whole page cannot.
             */
            private int typeId;
            private String couponType;
            private String productName;
            /**
             * Display text, not a number; no amount is computed from it here.
             */
            private String priceStr;
            private String image;
            private String createTime;
            private String expireTime;
            private String address;
            private String rules;
            private String merchants;
            private String tel;
            /**
             * couponNumber and couponCode are two separate strings; neither is derived from the
             * other in this class.
             */
            private String couponNumber;
            private String couponCode;
            private String couponMarkUrl;

            public int getTypeId() {
                return typeId;
            }

            public String getCouponType() {
                return couponType;
            }

            public String getProductName() {
                return productName;
            }

            public String getPriceStr() {
                return priceStr;
            }

            public String getImage() {
                return image;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getExpireTime() {
                return expireTime;
            }

            public String getAddress() {
                return address;
            }

            public String getRules() {
                return rules;
            }

            public String getMerchants() {
                return merchants;
            }

            public String getTel() {
                return tel;
            }

            public String getCouponNumber() {
                return couponNumber;
            }

            public String getCouponCode() {
                return couponCode;
            }

            public String getCouponMarkUrl() {
                return couponMarkUrl;
            }
        }
    }
}
