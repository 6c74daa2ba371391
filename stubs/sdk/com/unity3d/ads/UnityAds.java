// Stand-in for Unity Ads' UnityAds (com.unity3d.ads): placements load and show through the added
// listeners, each event posted to the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class UnityAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<IUnityAdsExtendedListener> LISTENERS = new ArrayList<>();
    private static final Set<String> READY = new HashSet<>();

    public enum UnityAdsError {INVALID_ARGUMENT, SHOW_ERROR}

    public enum PlacementState {READY, WAITING}

    public enum FinishState {COMPLETED}

    public static void initialize(Activity activity, String gameId, boolean testMode, boolean enablePerPlacementLoad) {
    }

    public static void addListener(IUnityAdsExtendedListener listener) {
        LISTENERS.add(listener);
    }

    /** Ready, or an invalid-argument error when the placement id is empty. */
    public static void load(String placementId) {
        post(l -> {
            if (TextUtils.isEmpty(placementId)) {
                l.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, placementId);
            } else {
                l.onUnityAdsReady(placementId);
            }
        }, () -> {
            if (!TextUtils.isEmpty(placementId)) READY.add(placementId);
        });
    }

    public static boolean isReady(String placementId) {
        return READY.contains(placementId);
    }

    /** A ready placement plays once: start, then finish as completed; else a show error. */
    public static void show(Activity activity, String placementId) {
        if (!READY.remove(placementId)) {
            post(l -> l.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId), null);
            return;
        }
        post(l -> l.onUnityAdsStart(placementId), null);
        post(l -> l.onUnityAdsFinish(placementId, FinishState.COMPLETED), null);
    }

    private interface Event {
        void to(IUnityAdsExtendedListener listener);
    }

    private static void post(Event event, Runnable before) {
        MAIN.post(() -> {
            if (before != null) before.run();
            for (IUnityAdsExtendedListener l : new ArrayList<>(LISTENERS)) {
                event.to(l);
            }
        });
    }
}
