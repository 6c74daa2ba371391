// Stand-in for IronSource's IronSource (demand-only instances, shrunk member names): interstitial and
// rewarded instances load and show through the set listeners, each event posted to the main looper.
// b(String) and f(String), the rewarded instance's availability and show, are the names IronSourceAd
// calls.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.l0.i;
import com.ironsource.mediationsdk.l0.j;
import com.ironsource.mediationsdk.logger.b_2;

import java.util.HashSet;
import java.util.Set;

public final class IronSource {
    /** A failed show, and a failed load (the code the app reads as no fill). */
    private static final int NO_ADS_TO_SHOW = 509;
    private static final int NO_FILL = 510;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> INTERSTITIALS = new HashSet<>();
    private static final Set<String> REWARDED = new HashSet<>();
    private static i interstitialListener;
    private static j rewardedListener;

    public enum AD_UNIT {REWARDED_VIDEO, INTERSTITIAL}

    /** Initialises for the app key and ad units: nothing to set up here. */
    public static void a(Activity activity, String appKey, AD_UNIT... units) {
    }

    /** The interstitial listener. */
    public static void a(i listener) {
        interstitialListener = listener;
    }

    /** The rewarded video listener. */
    public static void a(j listener) {
        rewardedListener = listener;
    }

    /** onPause of an app activity. */
    public static void a(Activity activity) {
    }

    /** onResume of an app activity. */
    public static void b(Activity activity) {
    }

    /** Loads an interstitial instance: ready, or a load failure when the id is empty. */
    public static void c(String instanceId) {
        MAIN.post(() -> {
            i l = interstitialListener;
            if (TextUtils.isEmpty(instanceId)) {
                if (l != null) l.b(instanceId, new b_2(NO_FILL, "No fill: empty instance id"));
                return;
            }
            INTERSTITIALS.add(instanceId);
            if (l != null) l.b(instanceId);
        });
    }

    /** Whether an interstitial instance is ready. */
    public static boolean a(String instanceId) {
        return INTERSTITIALS.contains(instanceId);
    }

    /** Shows a ready interstitial instance once: opened, closed; else a show failure. */
    public static void e(String instanceId) {
        boolean ready = INTERSTITIALS.remove(instanceId);
        MAIN.post(() -> {
            i l = interstitialListener;
            if (l == null) return;
            if (!ready) {
                l.a(instanceId, new b_2(NO_ADS_TO_SHOW, "No ads to show"));
                return;
            }
            l.a(instanceId);
            l.c(instanceId);
        });
    }

    /** Loads a rewarded instance: loaded, or a load failure when the id is empty. */
    public static void d(String instanceId) {
        MAIN.post(() -> {
            j l = rewardedListener;
            if (TextUtils.isEmpty(instanceId)) {
                if (l != null) l.a(instanceId, new b_2(NO_FILL, "No fill: empty instance id"));
                return;
            }
            REWARDED.add(instanceId);
            if (l != null) l.c(instanceId);
        });
    }

    /** Whether a rewarded instance is available. */
    public static boolean b(String instanceId) {
        return REWARDED.contains(instanceId);
    }

    /** Shows an available rewarded instance once: opened, rewarded, closed; else a show failure. */
    public static void f(String instanceId) {
        boolean ready = REWARDED.remove(instanceId);
        MAIN.post(() -> {
            j l = rewardedListener;
            if (l == null) return;
            if (!ready) {
                l.b(instanceId, new b_2(NO_ADS_TO_SHOW, "No ads to show"));
                return;
            }
            l.a(instanceId);
            l.e(instanceId);
            l.b(instanceId);
        });
    }
}
