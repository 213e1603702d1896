package me.zalverel.bean.resp;

import java.util.List;

/**
 * The payment methods offered for a purchase.
 */
public class PayWayResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One method: its type (sent back with the payment) and label.
     */
    public static class DataBean {

        private int payType;
        private String name;

        public int getPayType() {
            return payType;
        }

        public String getName() {
            return name;
        }
    }
}
