/*
 * Request holding only a user context, created eagerly so getCtx returns non-null unless
 * setCtx(null) is called.
 */
package me.zalverel.bean.req;

public class MatchCategoryParams extends BaseParams {

    private UserReq ctx = new UserReq();

    public UserReq getCtx() {
        return ctx;
    }

    public void setCtx(UserReq ctx) {
        this.ctx = ctx;
    }


}
