package me.zalverel.bean;

/**
 * The matches open for guessing.
 */
public class MatchGuessReq {
}
