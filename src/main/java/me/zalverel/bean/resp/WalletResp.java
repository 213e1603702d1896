/*
 * Holds the data object of a wallet reply, whose goldBeans value stays as text.
 */
package me.zalverel.bean.resp;

/**
 * The user's wallet.
 */
public class WalletResp {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String goldBeans;

        public String getGoldBeans() {
            return goldBeans;
        }
    }
}
