// Part of the AppLovin stand-in (not an SDK class): answers loads on the main looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class AppLovinStandIn {
    /** AppLovin's no-fill code: what a request without a zone id gets. */
    public static final int NO_FILL = 204;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable event) {
        MAIN.post(event);
    }

    /** Posts a new ad for the zone to the listener, or no fill when the zone id is empty. */
    public static void load(String zoneId, AppLovinAdLoadListener listener) {
        post(() -> {
            if (TextUtils.isEmpty(zoneId)) {
                listener.failedToReceiveAd(NO_FILL);
            } else {
                listener.adReceived(new AppLovinAd() {
                });
            }
        });
    }
}
