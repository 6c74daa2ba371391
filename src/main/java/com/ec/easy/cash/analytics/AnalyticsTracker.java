/*
 * Defines what an analytics backend implements: one-time init, device and custom ids, alive and
 * start pings, and event reporting, either as a parameter map (deprecated) or as a variadic list
 * of strings.
 */
package com.ec.easy.cash.analytics;

import android.content.Context;

import java.util.Map;

public interface AnalyticsTracker {

    void init(Context context);

    String getDeviceId(Context context);

    String getCustomId(Context context);

    void trackAlive(Context context);

    void trackStart(Context context);

    @Deprecated
    void trackEventWithParams(Context context, String event, Map<String, Object> params);

    void trackEvent(Context context, String... args);
}
