package me.zalverel.bean;

/**
 * Password login: the phone, the password and the device it comes from.
 */
public class UserLoginParm {

    public String phone;
    public String password;
    public String imei;
    public String appVersion;
    public String device;
    public int source;
}
