/*
 * Starts one AppLovin banner load per request cycle, reports the start to AdAdapter and records
 * loadStartTime for timing. A second load() before reset() gets LOADER_BUSY on the pending
 * callback instead of a new request. reset() clears the loader and the flag so the next load()
 * starts fresh.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class ApplovinBannerAd extends ErrorReportingAd<AppLovinBannerAd2> implements AdLoadable, ImpressionMarker {
    public LoadCallback loadCallback;
    public boolean loadRequested;
    public AppLovinBannerAd loader;

    public ApplovinBannerAd(Context context, String placement, long slotId, long timeoutMs) {
        super(context, placement, slotId, timeoutMs);
        loadRequested = false;
    }

    @Override
    public void reset() {
        super.reset();
        loader = null;
        loadRequested = false;
    }

    @Override
    public void setCallback(LoadCallback listener) {
        loadCallback = listener;
    }

    @Override
    public void load() {
        // If a load is already in flight, the pending callback is taken and cleared before it is
        // told LOADER_BUSY, so it fires at most once and later calls just return.
        if (loadRequested) {
            if (loadCallback != null) {
                LoadCallback tmp = loadCallback;
                loadCallback = null;
                ((AdFetcher) tmp).onAdError(AdError.LOADER_BUSY);
            }
            return;
        }

        loadRequested = true;
        loader = new AppLovinBannerAd(context, placement);
        loader.loadCallback = this;
        loader.adView.loadNextAd();

        AdAdapter.trackClick(slotId, placement, getType(), getId());
        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public String getId() {
        return AdKeyResolverUtil.networkName(this);
    }

    @Override
    public String getType() {
        return "apb";
    }

    @Override
    public boolean isLoaded() {
        return true;
    }
}
