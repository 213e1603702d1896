package me.zalverel.bean.req;

import java.util.List;

/**
 * Marks messages of the user (ids) read or deleted: action says which.
 */
public class MsgUpdateStatusParams extends BaseParams {

    public UserReq ctx;
    public List<String> ids;
    public String action;

    public MsgUpdateStatusParams(UserReq ctx, List<String> ids) {
        this.ctx = ctx;
        this.ids = ids;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
