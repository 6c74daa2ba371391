// Part of the Facebook Audience Network stand-in (not an SDK class): answers loads on the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class AudienceNetworkStandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable event) {
        MAIN.post(event);
    }

    /** Posts loaded, or a no-fill error (1001) to the listener when the placement id is empty. */
    public static void load(Ad ad, String placementId, Runnable loaded, AdListener listener) {
        post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) listener.onError(ad, new AdError(1001, "No fill: empty placement id"));
            } else {
                loaded.run();
            }
        });
    }
}
