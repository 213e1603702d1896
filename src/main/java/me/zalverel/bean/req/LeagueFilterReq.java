package me.zalverel.bean.req;

/**
 * The leagues to filter the score lists by.
 */
public class LeagueFilterReq {
}
