package me.zalverel.bean;

/**
 * Asks for an SMS code for a phone; type says what it is for.
 */
public class SmsGetReq {

    public String phone;
    public int type;

    public SmsGetReq(String phone, int type) {
        this.phone = phone;
        this.type = type;
    }
}
