/*
 * Starts an IronSource load for its placement and allows one request until reset() clears the
 * loader and the flag. Before the SDK call, the ad registers itself in
 * IronSourceAdapter.pendingAds under the loader's instance id, so results for that id can be
 * matched to it.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;

import com.ironsource.mediationsdk.IronSource;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class IronSourceRewardedAd extends SingleErrorAd<IronSourceInterstitialAd2> implements AdSource, AdMarkerExtra {
    public IronSourceAdapter loader;
    public LoadCallback loadCallback;
    public boolean loadRequested = false;

    public IronSourceRewardedAd(Context context, String placement, long slotId, long timeoutMs) {
        super(context, placement, slotId, timeoutMs);
    }

    @Override
    public void setCallback(LoadCallback listener) {
        loadCallback = listener;
    }

    @Override
    public void reset() {
        super.reset();
        loader = null;
        loadRequested = false;
    }

    @Override
    public void load() {
        // A repeat call hands LOADER_BUSY to the pending callback once, clearing the callback
        // first, and starts nothing.
        if (loadRequested) {
            if (loadCallback != null) {
                LoadCallback tmp = loadCallback;
                loadCallback = null;
                ((AdFetcher) tmp).onAdError(AdError.LOADER_BUSY);
            }
            return;
        }

        loadRequested = true;

        loader = new IronSourceAdapter(placement);
        // Registration comes before IronSource.c so the entry already exists when the SDK is asked
        // to load that id.
        IronSourceAdapter.pendingAds.put(this.loader.instanceId, this);
        IronSource.c(loader.instanceId);

        AdAdapter.trackClick(slotId, placement, getType(), getId());
        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public String getId() {
        return IcTagResolver.tagOf(this);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public String getType() {
        return "ici";
    }

    @Override
    public boolean isLoaded() {
        return true;
    }
}
