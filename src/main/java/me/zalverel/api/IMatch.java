/*
 * Declares five calls returning string-keyed maps.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.GuessDetail;
import me.zalverel.bean.MatchGuessReq;
import me.zalverel.bean.req.MatchListReq;
import me.zalverel.bean.req.UserReq;

interface IMatch {
    public HashMap<String, Object> gamelist(MatchGuessReq req);

    public HashMap<String, Object> gamedetail(GuessDetail req);

    public HashMap<String, Object> hotmatches(UserReq req);

    public HashMap<String, Object> matchlist(MatchListReq req);

    /**
     * matchBets is the only call here without a request parameter.
     */
    public HashMap<String, Object> matchBets();
}
