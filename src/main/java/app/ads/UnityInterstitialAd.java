/*
 * Loads a Unity Ads placement through a UnityAdsListener that calls back into this object. One
 * request runs at a time. handleFailure ends it by clearing the flag and the loader, failing the
 * pending callback with LOAD_FAIL and reporting the error code.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;

import com.unity3d.ads.UnityAds;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class UnityInterstitialAd extends BaseUnifiedAd<UnityAdsAd> implements UnityAdNetwork, AdEventMarker {
    public LoadCallback loadCallback;
    public boolean loadRequested = false;
    public UnityAdsListener loader;

    public UnityInterstitialAd(Context context, String placement, long slotId, long timeoutMs) {
        super(context, placement, slotId, timeoutMs);
    }

    @Override
    public void setCallback(LoadCallback listener) {
        loadCallback = listener;
    }

    public void handleFailure(LoadError code) {
        loadRequested = false;
        loader = null;

        if (loadCallback != null) {
            LoadCallback tmp = loadCallback;
            loadCallback = null;
            ((AdFetcher) tmp).onAdError(AdError.LOAD_FAIL);
        }

        reportLoadError(code);
    }

    @Override
    public void load() {
        // While a load is in flight, the pending callback is cleared and told LOADER_BUSY; nothing
        // new starts.
        if (loadRequested) {
            if (loadCallback != null) {
                LoadCallback tmp = loadCallback;
                loadCallback = null;
                ((AdFetcher) tmp).onAdError(AdError.LOADER_BUSY);
            }
            return;
        }

        loadRequested = true;
        // The listener is reused across loads unless handleFailure dropped it, and its callback is
        // pointed back here each time.
        if (loader == null) {
            loader = new UnityAdsListener(placement);
        }
        loader.callback = this;
        UnityAds.load(loader.placementId);

        AdAdapter.trackClick(slotId, placement, getType(), getId());
        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public String getId() {
        return UnityNetworkName.getName(this);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public String getType() {
        return "uni";
    }
}
