/*
 * Passes ad-library events from app.ads.manager to the app's analytics tracker. A plain event name
 * goes straight to the tracker held by ECApplication. Events that carry a Bundle, Map or
 * JSONObject go to AdEventLogger.logEvent with this adapter as the sink.
 */
package com.ec.easy.cash.analytics;

import android.content.Context;
import android.os.Bundle;

import com.ec.easy.cash.ECApplication;

import java.util.Map;

import org.json.JSONObject;

import app.ads.manager.AdEventLogger;
import app.ads.manager.AdEventSink;

public class AnalyticsAdapter implements AdEventSink {
    @Override
    public void onEvent(Context context, String event) {
        ECApplication.getInstance().getTracker().trackEvent(context, event);
    }

    @Override
    public void onEventWithBundle(Context context, String event, Bundle bundle) {
        AdEventLogger.logEvent(this, context, event, bundle);
    }

    @Override
    public void onEventWithMap(Context context, String event, Map<String, Object> map) {
        AdEventLogger.logEvent(this, context, event, map);
    }

    @Override
    public void onEventWithJson(Context context, String event, JSONObject json) {
        AdEventLogger.logEvent(this, context, event, json);
    }
}
