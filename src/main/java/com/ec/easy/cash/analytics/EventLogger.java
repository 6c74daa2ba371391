/*
 * Builds structured click, show, success and fail events as Bundles keyed ec_page, ec_source,
 * ec_event, ec_reason and ec_button. Each Bundle is then flattened into a map and sent with the
 * tracker's trackEventWithParams under a fixed name such as ec_click or ec_fail. trackAlive and
 * trackStart pass straight through to the tracker.
 */
package com.ec.easy.cash.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ec.easy.cash.ECApplication;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {

    public static void trackAlive(Context context) {
        ECApplication.getInstance().getTracker().trackAlive(context);
    }

    public static void trackStart(Context context) {
        ECApplication.getInstance().getTracker().trackStart(context);
    }

    public static void trackClick(@Nullable String page, @NonNull String button) {
        Bundle params = new Bundle();
        putNonEmpty(params, "ec_page", page);
        putNonEmpty(params, "ec_button", button);
        EventLogger.trackEventWithBundle("ec_click", params);
    }

    public static void trackShow(@NonNull String page, @Nullable String source) {
        Bundle params = new Bundle();
        putNonEmpty(params, "ec_page", page);
        putNonEmpty(params, "ec_source", source);
        EventLogger.trackEventWithBundle("ec_show", params);
    }

    /**
     * Example: trackSuccess("login", "ec_page_login", null) sends ec_success with
     * ec_page=ec_page_login, ec_event=login, and ec_source stored with a null value.
     */
    public static void trackSuccess(@NonNull String event, @Nullable String page, @Nullable String source) {
        Bundle params = new Bundle();
        putNonEmpty(params, "ec_page", page);
        putNonEmpty(params, "ec_source", source);
        putNonEmpty(params, "ec_event", event);
        EventLogger.trackEventWithBundle("ec_success", params);
    }

    public static void trackFail(@NonNull String event, @Nullable String page, @Nullable String source, @Nullable String reason) {
        Bundle params = new Bundle();
        putNonEmpty(params, "ec_page", page);
        putNonEmpty(params, "ec_source", source);
        putNonEmpty(params, "ec_event", event);
        putNonEmpty(params, "ec_reason", reason);
        EventLogger.trackEventWithBundle("ec_fail", params);
    }

    /**
     * Returns early only when the key is empty; the value is stored as given, null included.
     */
    public static void putNonEmpty(Bundle params, String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        params.putString(key, value);
    }

    /**
     * The event is always sent with the application object as its Context, whatever the caller's
     * context.
     */
    public static void trackEventWithBundle(String event, Bundle params) {
        Map<String, Object> _params = new HashMap<>();
        for (String key : params.keySet()) {
            try {
                // A failure reading one key is printed and that key is left out, so the remaining
                // entries are still sent.
                _params.put(key, params.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ECApplication.getInstance().getTracker().trackEventWithParams(ECApplication.getInstance(),
                event, _params);
    }
}
