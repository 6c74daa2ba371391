// Stand-in for Vungle's Banners: banner placements load like full-screen ones (see Vungle) and a
// loaded banner is handed out once as a plain view that starts at once.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public final class Banners {
    private static final Set<String> LOADED = new HashSet<>();

    public static void loadBanner(String placementId, AdConfig.AdSize size, LoadAdCallback callback) {
        Vungle.load(placementId, true, LOADED, callback);
    }

    public static boolean canPlayAd(String placementId, AdConfig.AdSize size) {
        return LOADED.contains(placementId);
    }

    /** The banner view, or null and a play error when none is loaded. */
    public static VungleBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        if (!LOADED.remove(placementId)) {
            Vungle.MAIN.post(() -> callback.onError(placementId, new VungleException(VungleException.NOTHING_TO_PLAY)));
            return null;
        }
        Vungle.MAIN.post(() -> callback.onAdStart(placementId));
        return new VungleBanner(Vungle.context, size);
    }
}
