/*
 * Source of type "fbki". It loads one Facebook interstitial through a FacebookInterstitialRequest
 * and records a tracking event and the start time. loadStarted is set before the request and is
 * never cleared in this class, so every later load() on the same object answers LOADER_BUSY.
 * isReady() always returns false, so AdFetcher's refill after a poll never calls load() on it.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class FacebookInterstitialLoader extends CodedErrorAd<FacebookInterstitialAd2> implements AdNetworkInfo, FullscreenMarker {
    public FacebookInterstitialRequest loader;
    public LoadCallback listener;
    public boolean loadStarted = false;

    public FacebookInterstitialLoader(Context context, String placement, long slotId, long timeoutMs) {
        super(context, placement, slotId, timeoutMs);
    }

    @Override
    public void setCallback(LoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void load() {
        if (loadStarted) {
            final LoadCallback l = listener;
            // The listener is dropped before LOADER_BUSY is sent, so it hears that result only
            // once.
            if (l != null) {
                listener = null;
                l.onAdError(AdError.LOADER_BUSY);
            }
            return;
        }
        loadStarted = true;
        loader = new FacebookInterstitialRequest(context, placement);
        loader.owner = this;
        loader.interstitialAd.loadAd();
        AdAdapter.trackClick(slotId, placement, getType(), getId());
        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public String getId() {
        return FacebookNames.networkName(this);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public String getType() {
        return "fbki";
    }
}
