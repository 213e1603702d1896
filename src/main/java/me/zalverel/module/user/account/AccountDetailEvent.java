package me.zalverel.module.user.account;

/**
 * Posted by a statement row: opens the detail of one entry over AccountDetailActivity. data is
 * the Gson JSON of one AccountDetailsBean.accountInfo.
 */
public class AccountDetailEvent {

    public enum EAccountDetail {
        ACCOUNT_DETAIL_ITEM_GOLDBEANS, ACCOUNT_DETAIL_ITEM_DIAMOND
    }

    private EAccountDetail type;
    public String data;

    public AccountDetailEvent(EAccountDetail type, String data) {
        this.type = type;
        this.data = data;
    }

    public EAccountDetail getType() {
        return type;
    }
}
