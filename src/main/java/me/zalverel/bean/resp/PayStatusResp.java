/*
 * Holds the record of one payment inside a data wrapper: creation time, item name, fee, method,
 * and the gold-bean and diamond amounts. All six values are text, so any amount must be parsed
 * before use.
 */
package me.zalverel.bean.resp;

/**
 * State of a payment.
 */
public class PayStatusResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String createtime;
        private String propname;
        private String fee;
        private String paystyle;
        private String goldbeans;
        private String diamond;

        public String getCreatetime() {
            return createtime;
        }

        public String getPropname() {
            return propname;
        }

        public String getFee() {
            return fee;
        }

        public String getPaystyle() {
            return paystyle;
        }

        public String getGoldbeans() {
            return goldbeans;
        }

        public String getDiamond() {
            return diamond;
        }
    }
}
