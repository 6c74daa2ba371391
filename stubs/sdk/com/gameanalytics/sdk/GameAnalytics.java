// Stand-in for the GameAnalytics SDK: settings and events are accepted and dropped.
package com.gameanalytics.sdk;

import android.app.Activity;

public class GameAnalytics {

    public static void configureAutoDetectAppVersion(boolean flag) {
    }

    public static void setEnabledInfoLog(boolean flag) {
    }

    public static void setEnabledVerboseLog(boolean flag) {
    }

    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
    }

    public static void addDesignEventWithEventId(String eventId) {
    }
}
