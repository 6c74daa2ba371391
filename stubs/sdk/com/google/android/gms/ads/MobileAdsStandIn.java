// Part of the Google Mobile Ads stand-in (not an SDK class): answers loads on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class MobileAdsStandIn {
    /** AdMob's ERROR_CODE_INVALID_REQUEST: what a request without an ad unit id gets. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable event) {
        MAIN.post(event);
    }

    /** Posts loaded, or the invalid-request failure when the ad unit id is empty. */
    public static void load(String adUnitId, Runnable loaded, AdListener listener) {
        post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (listener != null) listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
            } else {
                loaded.run();
            }
        });
    }
}
