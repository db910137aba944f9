// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android, libGoogleAnalyticsServices), which no registry serves: only the members the app calls; it sends nothing,
// it only lets the calling code run.

package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> map = new HashMap<>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label);
        builder.set("&ev", value == null ? null : value.toString());
        return builder;
    }

    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    public MapBuilder set(String paramName, String paramValue) {
        map.put(paramName, paramValue);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(map);
    }
}
