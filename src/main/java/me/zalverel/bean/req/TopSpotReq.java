package me.zalverel.bean.req;

/**
 * The guess ranking.
 */
public class TopSpotReq {
}
