/*
 * Builds live-room, fan, gift and chat endpoint URLs by appending fixed paths to Constant.WEB_API.
 * WEB_API is read on every call, so results follow the latest setBaseUrl; before that call the
 * concatenation starts with "null".
 */
package me.zalverel.utils;

/**
 * 直播相关接口地址类
 */
public class WebApi {

    private static final String ROOM_LIST_URL = "/live/room/list";
    private static final String ROOM_INFO_URL = "/live/room/info";
    private static final String ROOM_TAB_LIST = "/live/tab/list";
    private static final String SHARE_LIVE_LIST = "/live/room/sharelive";
    private static final String ANCHOR_FANS_URL = "/live/anchor/fans";
    private static final String VIDEO_LIST_URL = "video/list";
    private static final String VIDEO_CLICK_URL = "video/viewcount";
    private static final String GIFT_LIST_URL = "/live/gift/list"; // 获取直播房间礼物列表
    private static final String GIFT_BUY_URL = "/live/gift/buy"; // 购买礼物接口
    private static final String CHAT_SEND_URL = "chat/send"; // 发送直播信息接口


    /**
     * E.g. WEB_API "X/webapi" gives "X/webapi/live/room/list".
     */
    public static String getRoomListUrl() {
        return Constant.WEB_API + ROOM_LIST_URL;
    }

    public static String getRoomInfoUrl() {
        return Constant.WEB_API + ROOM_INFO_URL;
    }

    public static String getAnchorFansUrl() {
        return Constant.WEB_API + ANCHOR_FANS_URL;
    }

    public static String getRoomTabList() {
        return Constant.WEB_API + ROOM_TAB_LIST;
    }

    public static String getShareLiveList() {
        return Constant.WEB_API + SHARE_LIVE_LIST;
    }

    public static String getGiftListUrl() {
        return Constant.WEB_API + GIFT_LIST_URL;
    }

    public static String getGiftBuyUrl() {
        return Constant.WEB_API + GIFT_BUY_URL;
    }

    /**
     * CHAT_SEND_URL has no leading slash, so one is inserted here, e.g. "X/webapi/chat/send".
     */
    public static String getChatSendUrl() {
        return Constant.WEB_API + "/" + CHAT_SEND_URL;
    }
}
