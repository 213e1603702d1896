package me.zalverel.bean;

/**
 * Registers a phone with the SMS code and a password.
 */
public class RegisterReq {

    public String phone;
    public String code;
    public String password;

    public RegisterReq(String phone, String code, String password) {
        this.phone = phone;
        this.code = code;
        this.password = password;
    }
}
