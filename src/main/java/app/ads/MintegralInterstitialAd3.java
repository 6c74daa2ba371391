/*
 * Starts a Mintegral interstitial preload through a MintegralInterstitialListener that points back
 * here as its owner. One request is allowed; a repeat call gets LOADER_BUSY on the pending
 * callback instead.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class MintegralInterstitialAd3 extends AbstractAdItem<MintegralInterstitialAd2> implements AdLoadable, InterstitialLoaderOwner {
    public MintegralInterstitialListener loader;
    public LoadCallback loadCallback;
    public boolean loadRequested;

    public MintegralInterstitialAd3(Context context, String placement, long slotId, long timeoutMs) {
        super(context, placement, slotId, timeoutMs);
    }

    @Override
    public void setCallback(LoadCallback listener) {
        loadCallback = listener;
    }

    @Override
    public void load() {
        // The callback is taken and nulled before the error call, so it fires at most once.
        if (loadRequested) {
            if (loadCallback != null) {
                LoadCallback tmp = loadCallback;
                loadCallback = null;
                ((AdFetcher) tmp).onAdError(AdError.LOADER_BUSY);
            }
            return;
        }

        loadRequested = true;
        loader = new MintegralInterstitialListener(context, placement);

        // The owner is set before preload() so any load result from the handler can find this
        // object.
        loader.owner = MintegralInterstitialAd3.this;
        loader.handler.preload();

        AdAdapter.trackClick(slotId, placement, getType(), getId());
        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public String getId() {
        return NativeKeyResolver.resolve(this);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public String getType() {
        return "mtii";
    }
}
