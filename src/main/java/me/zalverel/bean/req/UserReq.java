package me.zalverel.bean.req;

import me.zalverel.utils.SharedPreferencesHelper;

/**
 * Base of the request beans: the logged-in user's uid and token. Public fields, so both Gson and
 * the RPC writer send them.
 */
public class UserReq {

    public String uid;
    public String token;

    /**
     * Takes uid and token of the logged-in user from the preferences ("" when logged out).
     */
    public UserReq() {
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
        this.uid = "" + sp.getData("uid", "");
        this.token = "" + sp.getData("token", "");
    }

    public UserReq(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }
}
