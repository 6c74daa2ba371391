/*
 * Source of type "apn". load() creates an ApnRequest, sets this object as its owner, asks its sdk
 * for the next ad, and records a tracking event and the start time. A load is refused with
 * LOADER_BUSY while isLoaded is true. reset clears the queue, the request and that flag; because
 * isLoaded() returns true here, the base reset always empties the queue.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class ApnAdLoader extends ErrorReportingAd<AppLovinNativeAdSource> implements AppLovinNetwork, VideoMarker {
    public ApnRequest loader;
    public LoadCallback listener;
    public boolean isLoaded = false;

    public ApnAdLoader(Context context, String placement, long slotId, long timeoutMs) {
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
        isLoaded = false;
    }

    @Override
    public void load() {
        // The listener is cleared before it is called, so it receives LOADER_BUSY only once.
        if (isLoaded) {
            final LoadCallback l = listener;
            if (l != null) {
                listener = null;
                l.onAdError(AdError.LOADER_BUSY);
            }
            return;
        }

        loader = new ApnRequest(context);
        loader.owner = this;
        loader.sdk.loadNextAd(loader);
        AdAdapter.trackClick(slotId, placement, getType(), getId());
        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public String getId() {
        return AdKeyResolverUtil.networkName(this);
    }

    @Override
    public String getType() {
        return "apn";
    }

    @Override
    public boolean isLoaded() {
        return true;
    }
}
