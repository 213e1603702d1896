package me.zalverel.bean;

/**
 * The user whose balance is checked.
 */
public class CheckNoneParm {

    public String uid;
    public String token;
}
