package me.zalverel.bean.resp;

/**
 * The leagues to filter the score lists by.
 */
public class LeagueFilterResp {
}
