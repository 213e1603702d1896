/*
 * Request that names one event within a category, plus the user context; the field names match the
 * keys in the sample JSON below.
 */
package me.zalverel.bean.req;

public class EventInfoParams extends BaseParams{

//    {"category_id":"36","event_id":"711265","ctx":{"uid":"<uid>","token":"<token>"}}

    private String category_id;

    /**
     * Sent under the "ctx" key; it is null unless set.
     */
    private UserReq ctx;

    private String event_id;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public UserReq getCtx() {
        return ctx;
    }

    public void setCtx(UserReq ctx) {
        this.ctx = ctx;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }


}
