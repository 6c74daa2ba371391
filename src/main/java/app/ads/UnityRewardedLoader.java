/*
 * Loads Unity rewarded placements of type "unr". load reuses one UnityAdsListener2, points its
 * loadCallback at this loader and calls UnityAds.load with the listener's placement id.
 * onLoadError ends the load and fails the pending callback with LOAD_FAIL. isReady here returns
 * false in every case.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;

import com.unity3d.ads.UnityAds;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

/**
 * Loads Unity rewarded placements ("unr") through one UnityAdsListener2 and reloads after each
 * close.
 */
public class UnityRewardedLoader extends BaseUnifiedAd<UnityRewardedAd> implements UnityAdNetwork {
    public AdLoadable.LoadCallback callback;
    public boolean loading = false;
    public UnityAdsListener2 listener;

    public UnityRewardedLoader(Context context, String placement, long slotId, long timeoutMs) {
        super(context, placement, slotId, timeoutMs);
    }

    @Override
    public void setCallback(AdLoadable.LoadCallback callback) {
        this.callback = callback;
    }

    /**
     * While a load is outstanding, further calls fail the callback with LOADER_BUSY.
     */
    @Override
    public void load() {
        if (loading) {
            if (callback != null) {
                AdLoadable.LoadCallback tmp = callback;
                // Cleared before it is invoked, so the busy error reaches the callback only once.
                callback = null;
                ((AdFetcher) tmp).onAdError(AdError.LOADER_BUSY);
            }
            return;
        }
        loading = true;
        // The listener is created on the first load only and then reused, with loadCallback set
        // again on each load.
        if (listener == null) {
            listener = new UnityAdsListener2(placement);
        }
        listener.loadCallback = this;
        UnityAds.load(listener.placementId);
        AdAdapter.trackClick(slotId, placement, getType(), getId());
        // The start time is taken after the load call and tracking, and it is the base for the
        // reported load time.
        loadStartTime = SystemClock.elapsedRealtime();
    }

    public void onLoadError(LoadError error) {
        // loading is reset before the callback runs, so that callback can start a new load without
        // hitting the busy path.
        loading = false;
        if (callback != null) {
            AdLoadable.LoadCallback tmp = callback;
            callback = null;
            ((AdFetcher) tmp).onAdError(AdError.LOAD_FAIL);
        }
        // The LoadError carries the key NO_FILL or OTHER and the SDK's name for the error as its
        // value.
        reportLoadError(error);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public String getType() {
        return "unr";
    }

    @Override
    public String getId() {
        return UnityNetworkName.getName(this);
    }
}
