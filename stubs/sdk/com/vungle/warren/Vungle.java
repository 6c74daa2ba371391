// Stand-in for Vungle's Vungle (com.vungle.warren): init answers at once; placements load and play
// through the given callbacks, each event posted to the main looper. A placement serves the API it
// was first loaded through (full screen here, or Banners); a load through the other API fails.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Vungle {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static Context context;
    private static final Set<String> LOADED = new HashSet<>();
    private static final Map<String, Boolean> BANNER_PLACEMENTS = new HashMap<>();

    public static boolean isInitialized() {
        return context != null;
    }

    public static void init(String appId, Context ctx, InitCallback callback) {
        context = ctx;
        callback.onSuccess();
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        load(placementId, false, LOADED, callback);
    }

    /** Loaded into the set, or an error for an empty id or a placement of the other API. */
    static void load(String id, boolean banner, Set<String> loaded, LoadAdCallback callback) {
        Boolean kind = TextUtils.isEmpty(id) ? null : BANNER_PLACEMENTS.putIfAbsent(id, banner);
        MAIN.post(() -> {
            if (TextUtils.isEmpty(id)) {
                callback.onError(id, new VungleException(VungleException.PLACEMENT_NOT_FOUND));
            } else if (kind != null && kind != banner) {
                callback.onError(id, new VungleException(VungleException.WRONG_API));
            } else {
                loaded.add(id);
                callback.onAdLoad(id);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return LOADED.contains(placementId);
    }

    /** A loaded ad plays once: start, then end as completed; else a play error. */
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        boolean loaded = LOADED.remove(placementId);
        MAIN.post(() -> {
            if (!loaded) {
                callback.onError(placementId, new VungleException(VungleException.NOTHING_TO_PLAY));
                return;
            }
            callback.onAdStart(placementId);
            callback.onAdEnd(placementId, true, false);
        });
    }
}
