package me.zalverel.bean.resp;

/**
 * The match kinds to filter the score lists by.
 */
public class MatchFiltrateResp {
}
