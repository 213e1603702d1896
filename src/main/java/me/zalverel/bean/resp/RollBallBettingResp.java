/*
 * Gathers one chosen in-play option into a single object through its constructor: display names,
 * both teams and odds, plus eventId, oid, op, sp and header for the bet request. There are getters
 * only, so values are fixed once the object is built.
 */
package me.zalverel.bean.resp;

/**
 * One in-play option chosen for a bet: the option and market names, the teams and what the bet
 * request needs.
 */
public class RollBallBettingResp {

    private String name;
    private String spName;
    private String homeTeam;
    private String awayTeam;
    private String odds;
    private String eventId;
    private String oid;
    private String op;
    private String sp;
    private String header;

    /**
     * Ten strings in a fixed order with no types to tell them apart, so swapping two arguments,
     * e.g. op and sp, still compiles but fills the wrong fields.
     */
    public RollBallBettingResp(String name, String spName, String homeTeam, String awayTeam,
            String odds,
                               String eventId, String oid, String op, String sp, String header) {
        this.name = name;
        this.spName = spName;
        this.homeTeam = homeTeam;
        this.awayTeam = awayTeam;
        this.odds = odds;
        this.eventId = eventId;
        this.oid = oid;
        this.op = op;
        this.sp = sp;
        this.header = header;
    }

    public String getName() {
        return name;
    }

    public String getSpName() {
        return spName;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public String getOdds() {
        return odds;
    }

    public String getEventId() {
        return eventId;
    }

    public String getOid() {
        return oid;
    }

    public String getOp() {
        return op;
    }

    public String getSp() {
        return sp;
    }

    public String getHeader() {
        return header;
    }
}
