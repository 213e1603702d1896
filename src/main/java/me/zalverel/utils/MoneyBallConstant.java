/*
 * Holds the server addresses for live rooms, videos, in-play events, orders and messages as static
 * strings that only refresh() fills. The static block runs refresh() when the class is first
 * loaded, so every field is set before it is read. The fields are plain mutable statics, so a
 * caller that changes the base address must call refresh() again, and any string already copied
 * out keeps the old address.
 */
package me.zalverel.utils;

/**
 * JSON (webapi) addresses for HttpUtils, all under Constant.WEB_API. refresh() recomputes them
 * after the base URL changes.
 */
public class MoneyBallConstant {
    // live rooms
    public static String ROOM_INFO_URL;
    public static String ROOM_TAB_LIST;
    public static String ANCHOR_FANS_URL;
    public static String GIFT_LIST_URL;
    public static String GIFT_BUY_URL;
    public static String LIVE_REPORT_TYPE_URL;
    public static String LIVE_REPORT_CREATE_URL;
    /** Leaving a room: lowers its viewer count. */
    public static String VIDEO_DELITE_URL;
    // videos
    public static String VIDEO_LIST_URL;
    public static String VIDEO_CLICK_URL;
    // in-play matches and orders
    public static String GetInfo;
    public static String OrderInfo;
    // messages
    public static String GetList;
    public static String UpateStatus;

    static {
        // Without this call every field would stay null until some caller ran refresh().
        refresh();
    }

    public static void refresh() {
        // The base is read once per call, so all the concatenated addresses in one refresh share
        // the same base; the first five fields take their values from WebApi getters instead.
        String webApi = Constant.WEB_API;
        ROOM_INFO_URL = WebApi.getRoomInfoUrl();
        ROOM_TAB_LIST = WebApi.getRoomTabList();
        ANCHOR_FANS_URL = WebApi.getAnchorFansUrl();
        GIFT_LIST_URL = WebApi.getGiftListUrl();
        GIFT_BUY_URL = WebApi.getGiftBuyUrl();
        LIVE_REPORT_TYPE_URL = webApi + "/live/report/type";
        LIVE_REPORT_CREATE_URL = webApi + "/live/report/create";
        VIDEO_DELITE_URL = webApi + "/live/room/leave";
        VIDEO_LIST_URL = webApi + "/video/list";
        VIDEO_CLICK_URL = webApi + "/video/viewcount";
        GetInfo = webApi + "/inplay/event/info";
        OrderInfo = webApi + "/inplay/order/info";
        GetList = webApi + "/message/list";
        UpateStatus = webApi + "/message/status";
    }
}
