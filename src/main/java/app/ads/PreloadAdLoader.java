/*
 * Source of type "apr". load() creates an AppLovinRewardedListener, sets this object as its owner
 * and passes that listener to its rewardedAd's preload, then records a tracking event and the
 * start time. isLoaded is set before the request and cleared only by reset, so any load() in
 * between answers LOADER_BUSY. isReady() is always false, so AdFetcher's refill after a poll does
 * not reload this source. isLoaded() is always true, so the base reset always empties the queue.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class PreloadAdLoader extends ErrorReportingAd<AppLovinRewardedAd> implements AppLovinNetwork, AdOwner {
    public AppLovinRewardedListener loader;
    public LoadCallback listener;
    public boolean isLoaded = false;

    public PreloadAdLoader(Context context, String placement, long slotId, long timeoutMs) {
        super(context, placement, slotId, timeoutMs);
    }

    @Override
    public void setCallback(LoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void reset() {
        super.reset();
        loader = null;
        // Clearing the flag lets the next load() start a new preload.
        isLoaded = false;
    }

    @Override
    public void load() {
        if (isLoaded) {
            // The listener is cleared before it is called, so it receives LOADER_BUSY only once.
            final LoadCallback l = listener;
            if (l != null) {
                listener = null;
                l.onAdError(AdError.LOADER_BUSY);
            }
            return;
        }
        isLoaded = true;
        loader = new AppLovinRewardedListener(context, placement);
        loader.owner = this;
        loader.rewardedAd.preload(loader);
        AdAdapter.trackClick(slotId, placement, getType(), getId());
        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public String getId() {
        return AdKeyResolverUtil.networkName(this);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public String getType() {
        return "apr";
    }

    @Override
    public boolean isLoaded() {
        return true;
    }
}
