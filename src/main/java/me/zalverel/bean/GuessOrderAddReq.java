package me.zalverel.bean;

import me.zalverel.bean.req.UserReq;

/**
 * Places a guess: the option (guessRoundcolor, itemCode, itemId) of a match and the gold beans
 * staked.
 */
public class GuessOrderAddReq extends UserReq {

    public long competitionId;
    public String guessRoundcolor;
    public String itemCode;
    public long itemId;
    public long guessGoldBeans;

    public GuessOrderAddReq(String uid, String token, long competitionId, String guessRoundcolor,
            String itemCode, long itemId, long guessGoldBeans) {
        super(uid, token);
        this.competitionId = competitionId;
        this.guessRoundcolor = guessRoundcolor;
        this.itemCode = itemCode;
        this.itemId = itemId;
        this.guessGoldBeans = guessGoldBeans;
    }
}
