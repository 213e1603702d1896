package me.zalverel.bean.resp;

/**
 * One hot match of the guess page.
 */
public class HotMatchData {
}
