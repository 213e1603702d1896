/*
 * Holds server addresses shared across the app. The base-derived URLs start empty or null and are
 * only filled in by setBaseUrl, which must run before any of them is read.
 */
package me.zalverel.utils;

public class Constant {

    public static String BASE_URL = "";

    public static String SPM_URL = "https://sport.sample.example";


    public static String BASE_API;

    public static String WEB_API;

    public static String SOCCER_ICON_URL;

    public final static String CORE_EXPONENT = "/score/exponent";
    public final static String CORE_CHATROOM = "/score/chatroom";
    public final static String CORE_ANALYSIS = "/score/analysis";
    public final static String CORE_SOLUTION = "/score/solution";

    public final static String CHECK = "https://www.sample.example/app/android/release/sample.json";

    /**
     * Built at class load from the still-empty BASE_URL, so it is just "#/share/match?id=" until
     * setBaseUrl rebuilds it.
     */
    public static String SHARE_ORDER_MATCH = BASE_URL + "#/share/match?id=";

    public static final String BuglyAppID = "YOUR_BUGLY_APP_ID";

    /**
     * Recomputes every derived URL from the new base, e.g. base "X" gives BASE_API "X/api",
     * WEB_API "X/webapi" and SOCCER_ICON_URL "X/soccer/team/".
     */
    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
        BASE_API = BASE_URL + "/api";
        WEB_API = BASE_URL + "/webapi";
        SOCCER_ICON_URL = BASE_URL + "/soccer/team/";
        SHARE_ORDER_MATCH = BASE_URL + "#/share/match?id=";
    }


}
