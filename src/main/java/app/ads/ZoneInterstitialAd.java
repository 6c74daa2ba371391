package app.ads;

import android.content.Context;
import android.os.SystemClock;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class ZoneInterstitialAd extends ErrorReportingAd<AppLovinInterstitialAd2> implements AppLovinNetwork,
        AppLovinLoadListener {

    public AdLoadable.LoadCallback callback;
    public AppLovinInterstitialListener interstitial;
    public boolean loading = false;

    public ZoneInterstitialAd(Context context, String placement, long slotId, long timeoutMs) {
        super(context, placement, slotId, timeoutMs);
    }

    @Override
    public void setCallback(AdLoadable.LoadCallback adLoadCallback) {
        this.callback = adLoadCallback;
    }

    @Override
    public boolean isReady() {
        // Always reports ready, whatever the load state.
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        // Resetting the state after show lets the next load() start instead of failing with
        // LOADER_BUSY.
        interstitial = null;
        loading = false;
    }

    @Override
    public void load() {
        // A load while busy fails the new callback with LOADER_BUSY. The running load is left
        // alone.
        if (loading) {
            AdLoadable.LoadCallback pending = callback;
            if (pending != null) {
                // The callback is cleared before it is notified, so it fires at most once.
                callback = null;
                ((AdFetcher) pending).onAdError(AdError.LOADER_BUSY);
            }
            return;
        }
        loading = true;
        interstitial = new AppLovinInterstitialListener(context, placement);
        interstitial.owner = this;
        interstitial.adService.loadNextAdForZoneId(interstitial.zoneId, interstitial);
        getId();
        AdAdapter.trackClick(slotId, placement, "api", "ap");
        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public String getId() {
        return AdKeyResolverUtil.networkName(this);
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public String getType() {
        return "api";
    }
}
