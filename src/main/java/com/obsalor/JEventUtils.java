/*
 * Records a JAnalytics count event. The two-argument form passes null extras; both build a
 * CountEvent from the id, attach the extras map, and hand the event to
 * JAnalyticsInterface.onEvent.
 */
package com.obsalor;

import android.content.Context;

import java.util.Map;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

/**
 * Counts a JAnalytics event (ids in JAnalyticeEventId), with optional key/value extras.
 */
public class JEventUtils {

    public static void onCountEvent(Context context, String eventId) {
        onCountEvent(context, eventId, null);
    }

    public static void onCountEvent(Context context, String eventId, Map<String, String> extra) {
        JAnalyticsInterface.onEvent(context, new CountEvent(eventId).addExtMap(extra));
    }
}
