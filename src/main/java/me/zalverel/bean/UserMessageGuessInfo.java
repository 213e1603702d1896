package me.zalverel.bean;

/**
 * One guess message of the user.
 */
public class UserMessageGuessInfo {
}
