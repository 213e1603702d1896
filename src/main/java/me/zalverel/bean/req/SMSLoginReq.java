package me.zalverel.bean.req;

/**
 * Logs in with a phone and its SMS code.
 */
public class SMSLoginReq {

    public String phone;
    public String code;

    public SMSLoginReq(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }
}
