/*
 * Starts a Facebook banner load through a fresh BannerAdListener2 and reports it under type fbkb2.
 * While loading is set, load rejects the call by sending LOADER_BUSY to the current callback,
 * clearing that callback.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class FacebookInterstitialAd extends CodedErrorAd<FacebookBannerAd> implements AdNetworkInfo, AdMarkerE {

    public AdLoadable.LoadCallback callback;
    public boolean loading;
    public BannerAdListener2 adListener;

    public FacebookInterstitialAd(Context context, String placement, long slotId, long timeoutMs) {
        super(context, placement, slotId, timeoutMs);
    }

    @Override
    public void setCallback(AdLoadable.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void load() {
        if (loading) {
            if (callback != null) {
                AdLoadable.LoadCallback cb = callback;
                callback = null;
                ((AdFetcher) cb).onAdError(AdError.LOADER_BUSY);
            }
            return;
        }
        loading = true;
        // A new listener with its own ad view is made for each load, with this loader set as its
        // loader.
        adListener = new BannerAdListener2(context, placement);
        adListener.loader = this;
        getId();
        AdAdapter.trackClick(slotId, placement, "fbkb2", "fbk");
        // loadStartTime is set before loadAd is called, so it comes before any callback that
        // loading triggers.
        loadStartTime = SystemClock.elapsedRealtime();
        adListener.adView.setAdListener(adListener);
        adListener.adView.loadAd();
    }

    @Override
    public String getId() {
        return FacebookNames.networkName(this);
    }

    @Override
    public String getType() {
        return "fbkb2";
    }
}
