/*
 * Implements AnalyticsTracker on the GameAnalytics SDK, where each event becomes a design event.
 * init configures and starts the SDK only when it is given an Activity, then rewrites a static
 * GAPlatform field by reflection. Reporting calls go straight to GameAnalytics. The device id
 * comes from DeviceInfo2, and getCustomId derives a custom id once from a config value and caches
 * it on the instance.
 */
package com.ec.easy.cash.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ec.easy.cash.util.ConfigReader;
import com.ec.easy.cash.util.DeviceInfo2;
import com.ec.easy.cash.ui.Echa;
import com.gameanalytics.sdk.GAPlatform;
import com.gameanalytics.sdk.GameAnalytics;

import java.lang.reflect.Field;
import java.util.Map;

public class GameAnalyticsTracker implements AnalyticsTracker {

    /**
     * Empty means not yet computed; once getCustomId sets it, the value is reused for the life of
     * this instance.
     */
    private String cachedKey = "";

    private static void setActivityId() {
        // Points GameAnalytics' private static activityId at Echa
        try {
            Class clazz = GAPlatform.class;
            Field field = clazz.getDeclaredField("activityId");
            field.setAccessible(true);
            // The null target works because the field is static; any failure, such as the field
            // not being found, is only printed.
            field.set(null, Echa.class.getCanonicalName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getDeviceId(Context context) {
        return DeviceInfo2.getDeviceId();
    }

    @Override
    public void init(Context context) {
        // With a non-Activity context this method does nothing, because initializeWithGameKey
        // takes an Activity.
        if (context instanceof Activity) {
            GameAnalytics.configureAutoDetectAppVersion(true);
            GameAnalytics.setEnabledInfoLog(false);
            GameAnalytics.setEnabledVerboseLog(false);
            GameAnalytics.initializeWithGameKey((Activity) context,
                    "YOUR_GAMEANALYTICS_GAME_KEY", "YOUR_GAMEANALYTICS_SECRET_KEY");
            setActivityId();
        }
    }

    @Override
    public String getCustomId(Context context) {
        if (TextUtils.isEmpty(cachedKey)) {
            String projectId = ConfigReader.readString("com.easycash.luckyday.reward.money");
            // Keeps the first eight characters of the config value: "abcdefghij" gives "abcdefgh",
            // while null or anything shorter than eight characters falls back to default_lc.
            if (projectId != null && projectId.length() >= 8) {
                cachedKey = projectId.substring(0, 8);
            } else {
                cachedKey = "default_lc";
            }
        }
        return cachedKey;
    }

    @Override
    public void trackAlive(Context context) {
        GameAnalytics.addDesignEventWithEventId("alive");
    }

    @Override
    public void trackStart(Context context) {
        GameAnalytics.addDesignEventWithEventId("start");
    }

    @Override
    public void trackEvent(Context context, String... params) {
        if (params == null || params.length == 0) {
            return;
        }
        // The strings are joined with colons, so ("ec_main", "home", "ec_click") becomes the event
        // id ec_main:home:ec_click.
        GameAnalytics.addDesignEventWithEventId(TextUtils.join(":", params));
    }

    @Override
    public void trackEventWithParams(Context context, String event, Map<String, Object> params) {
        // The event name is used unchanged as the id, and the map is passed along with it.
        GameAnalytics.addDesignEventWithEventId(event, params);
    }
}
