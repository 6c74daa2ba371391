// Stand-in for the GameAnalytics SDK: settings are accepted and dropped; the design events it is handed are kept,
// in order, each with its fields (empty when it has none), so that they can be seen.
package com.gameanalytics.sdk;

import android.app.Activity;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameAnalytics {
    public static final List<Map.Entry<String, Map<String, Object>>> DESIGN_EVENTS =
            Collections.synchronizedList(new ArrayList<>());

    public static void configureAutoDetectAppVersion(boolean flag) {
    }

    public static void setEnabledInfoLog(boolean flag) {
    }

    public static void setEnabledVerboseLog(boolean flag) {
    }

    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
    }

    public static void addDesignEventWithEventId(String eventId) {
        addDesignEventWithEventId(eventId, Collections.emptyMap());
    }

    public static void addDesignEventWithEventId(String eventId, Map<String, Object> fields) {
        DESIGN_EVENTS.add(new AbstractMap.SimpleImmutableEntry<>(eventId, new HashMap<>(fields)));
    }
}
