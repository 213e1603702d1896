/*
 * String constants grouped under screen headings, each pairing an upper-case Java name with a
 * lower-case snake_case string value. No two constants share the same value, and the constants
 * have no behaviour; the values are the strings other code uses.
 */
package com.obsalor;

/**
 * Fields in an interface are implicitly public static final, so each value is a compile-time
 * constant that gets inlined into the classes that reference it. Changing a value therefore needs
 * those classes recompiled too.
 */
public interface JAnalyticeEventId {

    /*********************************************HomePage********************************************************/
    String INDEX_PAGE="main";//主页
    String HOME = "home";//首页
    String HOME_EXPERT_CENTER_ID="home_expert_center_id";//专家中心界面点击次数
    /**
     * The value ends in detail_id, not details_id as the name says. Anything matching on the
     * string has to use it exactly as written here.
     */
    String HOME_EXPERT_SCHEME_DETAILS_ID="home_expert_scheme_detail_id";//查看方案详情
    String HOME_EXPERT_DETAILS_BUY="home_expert_details_buy";//购买
    String HOME_EXPERT_DETAILS_SHARE="home_expert_details_share";//分享
    String HOME_LIVE_ROOM_ID="home_live_room_id";//直播间次数
    String HOME_LIVE_ROOM_SHARE="home_live_room_share";//直播间分享次数
    String HOME_VIDEO_SHARE="home_video_share";//视频类分享次数
    String HOME_INFORMATION_SHARE="home_information_share";//资讯分享
    String HOME_TAB="home_tab";//首页点击
    String HOME_LIVE_ROOM_CHAT_GIFT="home_live_room_chat_gift";//直播间发送礼物弹出界面
    String HOME_LIVE_ROOM_CHAT_GIFT_GAIN="home_live_room_chat_gift_gain";//直播间礼物界面赠送点豆数
    String HOME_LIVE_ROOM_CHAT_GIFT_SEND="home_live_room_chat_gift_send";//直播间礼物界面发送
    String HOME_LIVE_ROOM_TAB="home_live_room_tab";//底部切换点击



    /*********************************************GameRecord******************************************************/
    String GUESS = "guess";//竞猜列表点击事件
    String GUESS_DETAILS_ID="guess_details_id";//竞猜详情点击次数
    String GUESS_DETAILS_ALL="guess_details_all";//竞猜详情点击全部次数
    /**
     * Unlike its name, the value carries guess in the middle (details_guess_tab). Keep the two
     * apart when searching for where it is used.
     */
    String DETAILS_TAB="details_guess_tab";//详情点击（盘口、亚盘）
    String DETAILS_ALL_SHARE="details_all_share";//详情分享
    String DETAILS_ID_PLAY_ALL="details_id_play_all";//赔率详情
    String DETAILS_ID_PLAY_CONFIRM="details_id_play_confirm";//投注确定
    String DETAILS_ID_PLAY_GAIN = "details_id_play_gain";//确认下单
    String DETAILS_ID_ATTENTION = "details_id_attention";//详情关注
    String DIAMOND="diamond";//点豆记录
    String DIAMOND_GAIN="diamond_gain";//赠送点豆
    String SOCCER_GUESS_NAV="soccer_guess_nav";//足彩竞猜导航栏切换
    String SOCCER_GUESS_RECOMMEND="soccer_guess_recommend";//足彩竞猜推荐
    String SOCCER_GUESS_RAIL="soccer_guess_rail";//足彩竞猜导航栏
    /*********************************************CommunityHall****************************************************/
    String COMPETITION="competition";//社区大厅点击进入
    String COMPETITION_TAB="competition_tab";//社区大厅界面点击量
    String LOTTO_ALL = "lotto_all";//购彩大厅点击进入
    String CASINO_ARENA="casino_arena";//赌场竞技点击进入
    String MY_SCHEME="my_scheme";//进入我的方案记录界面
    String MY_GUESS="my_guess";//我的竞猜记录点击量
    String INFORM="inform";//通知界面点击
    String MY_AVATAR="my_avatar";//修改头像
    String USER_ITEM="user_item";//修改用户资料
    String MEMBER_SHIP_PRIVILEGES="member_ship_privileges";//会员权益说明
    String DAILY_TASK="daily_task";//每日任务界面点击量
    String MY_DISCOUNT="my_discount";//优惠券界面点击量
    String MY_ORDER="my_order";//已完成订单列表进入
    String MY_BILL="my_bill";//账单记录进入
    String DOUG_NUMBER="doug_number";//我的豆数
    String ACCOUNT_SECURITY="account_security";//账户安全界面点击量
    String ABOUT_US="about_us";//关于我们界面点击量
    String ABOUT_US_CONTACT="about_us_contact";//关于我们联系点击量
    String ABOUT_US_FEEDBACK="about_us_feedback";//关于我们反馈界面点击量
    String ABOUT_US_FEEDBACK_SUBMIT="about_us_feedback_submit";//关于我们反馈界面提交
    String MINE="mine";//我的点击量
    /*********************************************insurance******************************************************/
    String STORE="store";//商店
    String STORE_TAB="store_tab";//商店点击
    String COMMODITY_DETAILS_ID="commodity_details_id";//商品详情点击
    String COMMODITY_DETAILS_ID_BUY="commodity_details_id_buy";//商品详情购买
    /*********************************************MainTabBar******************************************************/
    String DETAILS_TAB_GIFT = "details_tab_gift";
    String DETAILS_TAB_ITEM = "details_tab_item";

}
