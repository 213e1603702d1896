/*
 * Declares eight calls, each taking a request bean and returning its reply as a string-keyed map.
 */
package me.zalverel.api;

import java.util.HashMap;

import me.zalverel.bean.GuessOrderAddReq;
import me.zalverel.bean.GuessOrderListReq;
import me.zalverel.bean.OrderDetailReq;
import me.zalverel.bean.req.AllMatchReq;
import me.zalverel.bean.req.TopSpotReq;
import me.zalverel.bean.req.UserReq;

interface IGuessOrder {
    public HashMap<String, Object> addorder(GuessOrderAddReq req);

    public HashMap<String, Object> orderlist(GuessOrderListReq req);

    public HashMap<String, Object> orderdetails(OrderDetailReq req);

    /**
     * timeline, matcheslist and matchestype share the UserReq type.
     */
    public HashMap<String, Object> timeline(UserReq req);

    public HashMap<String, Object> matcheslist(UserReq req);

    public HashMap<String, Object> allmatches(AllMatchReq req);

    public HashMap<String, Object> matchestype(UserReq req);

    public HashMap<String, Object> rank(TopSpotReq req);
}
