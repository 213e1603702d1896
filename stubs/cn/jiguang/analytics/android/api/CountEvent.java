// Plain stand-in for the JAnalytics SDK's count event (cn.jiguang.analytics, not served by any
// registry): an event id with key/value extras.
package cn.jiguang.analytics.android.api;

import java.util.HashMap;
import java.util.Map;

public class CountEvent {
    final String eventId;
    final Map<String, String> extra = new HashMap<>();

    public CountEvent(String eventId) {
        this.eventId = eventId;
    }

    public CountEvent addExtMap(Map<String, String> map) {
        if (map != null) extra.putAll(map);
        return this;
    }
}
