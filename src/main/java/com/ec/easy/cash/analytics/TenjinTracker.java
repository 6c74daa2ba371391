/*
 * Creates and connects one Tenjin SDK instance for the app and keeps it in a static field, so
 * later init calls return at once.
 */
package com.ec.easy.cash.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.tenjin.android.TenjinSDK;

public class TenjinTracker {

    private static TenjinSDK tenjinSdk;

    private static final String PROD_API_KEY = "YOUR_TENJIN_API_KEY";

    public static void init(Context context) {
        if (tenjinSdk != null) {
            return;
        }
        // The instance is created with the context from the first call; contexts from later calls
        // are ignored.
        tenjinSdk = TenjinSDK.getInstance(context, PROD_API_KEY);
        String gaid = "";
        if (TextUtils.isEmpty(gaid)) {
            tenjinSdk.connect();
        } else {
            tenjinSdk.connect(gaid);
        }
    }
}
