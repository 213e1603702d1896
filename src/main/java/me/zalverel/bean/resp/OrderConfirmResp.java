/*
 * Holds the coupons offered at an order's confirm step, split into usable and invalid lists under
 * userCoupon inside a data wrapper. The two list beans implement Serializable, so they can go
 * where Java serialization is required. UsableListBean is the only bean with a setter, which lets
 * the chosen coupon be marked in place.
 */
package me.zalverel.bean.resp;

import java.io.Serializable;
import java.util.List;

/**
 * The confirm step of a store order: the user's coupons that can and cannot be used.
 */
public class OrderConfirmResp {

    private DataBean data;

    public static class DataBean {

        private UserCouponBean userCoupon;

        public static class UserCouponBean {

            /**
             * Only usable entries carry userCouponId; invalid ones hold just a name and an expiry.
             */
            private List<UsableListBean> usableList;
            private List<InvalidListBean> invalidList;

            /**
             * activity "1" marks the coupon chosen.
             */
            public static class UsableListBean implements Serializable {

                private int userCouponId;
                private String name;
                private String expireTime;
                /**
                 * Text, not a boolean: only the exact string "1" marks a choice, so compare it
                 * with equals. Nothing here clears the mark on other entries, so keeping one
                 * chosen coupon at a time is up to the caller.
                 */
                private String activity;

                public int getUserCouponId() {
                    return userCouponId;
                }

                public String getName() {
                    return name;
                }

                public String getExpireTime() {
                    return expireTime;
                }

                public String getActivity() {
                    return activity;
                }

                /**
                 * Changes the bean in place, so any list holding it sees the new value.
                 */
                public void setActivity(String activity) {
                    this.activity = activity;
                }
            }

            public static class InvalidListBean implements Serializable {

                private String name;
                private String expireTime;

                public String getName() {
                    return name;
                }

                public String getExpireTime() {
                    return expireTime;
                }
            }
        }
    }
}
