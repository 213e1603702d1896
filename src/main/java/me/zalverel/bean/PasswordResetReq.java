package me.zalverel.bean;

/**
 * Sets a new password for a phone, confirmed by the SMS code.
 */
public class PasswordResetReq {

    public String phone;
    public String code;
    public String password;

    public PasswordResetReq(String phone, String code, String password) {
        this.phone = phone;
        this.code = code;
        this.password = password;
    }
}
