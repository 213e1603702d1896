/*
 * Wraps one serializable account-history entry type in an otherwise empty class; each entry
 * exposes its fields through getters only.
 */
package me.zalverel.bean;

import java.io.Serializable;

/**
 * Account history of the user (gold beans or diamonds).
 */
public class AccountDetailsBean {

    /**
     * One entry of the history.
     */
    public static class accountInfo implements Serializable {

        private String title;
        /**
         * Amount and balance are held as text; nothing here parses them into numbers.
         */
        private String amount;
        private String balance;
        private String orderSn;
        private String createTime;

        public String getTitle() {
            return title;
        }

        public String getAmount() {
            return amount;
        }

        public String getBalance() {
            return balance;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
