package app.ads;

import android.content.Context;
import android.os.SystemClock;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

/**
 * Loader for type "mti", Mintegral interstitial videos. Only one load runs at a time; a closed
 * video starts the next load.
 */
public class MintegralVideoInterstitialAd extends AbstractAdItem<MintegralInterstitialVideoAd> implements MintegralAd, AdListenerMarker {
    public boolean loading;
    public MintegralVideoListener loader;
    public AdLoadable.LoadCallback callback;

    public MintegralVideoInterstitialAd(Context context, String placement, long slotId, long timeout) {
        super(context, placement, slotId, timeout);
    }

    @Override
    public void setCallback(AdLoadable.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void load() {
        // A load while busy fails the current callback once with LOADER_BUSY.
        if (loading) {
            if (callback != null) {
                AdLoadable.LoadCallback cb = callback;
                callback = null;
                ((AdFetcher) cb).onAdError(AdError.LOADER_BUSY);
            }
            return;
        }
        loading = true;
        loader = new MintegralVideoListener(context, placement);
        loader.callback = this;
        loader.videoHandler.load();
        AdAdapter.trackClick(slotId, placement, getType(), getId());
        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public String getId() {
        return NativeKeyResolver.resolve(this);
    }

    @Override
    public String getType() {
        return "mti";
    }
}
