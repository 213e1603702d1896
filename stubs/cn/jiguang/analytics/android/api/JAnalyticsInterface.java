// Plain stand-in for the JAnalytics SDK (cn.jiguang.analytics, not served by any registry); it stands
// for the analytics service, so it only counts the events it is given, in memory.
package cn.jiguang.analytics.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class JAnalyticsInterface {
    private static boolean debug;
    private static boolean initialized;
    private static final Map<String, Integer> counts = new HashMap<>();

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static synchronized void onEvent(Context context, CountEvent event) {
        Integer n = counts.get(event.eventId);
        counts.put(event.eventId, n == null ? 1 : n + 1);
    }
}
