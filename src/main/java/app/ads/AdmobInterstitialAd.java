package app.ads;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.AdRequest;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class AdmobInterstitialAd extends ErrorReportingAd2<AdmobNativeAd> implements NamedAd2, AdMarkerC {
    public AdMobNativeLoader interstitial;
    public AdLoadable.LoadCallback callback;
    public boolean loading;

    public AdmobInterstitialAd(Context context, String placement, long slotId, long timeoutMs) {
        super(context, placement, slotId, timeoutMs);
    }

    @Override
    public void setCallback(AdLoadable.LoadCallback adLoadCallback) {
        this.callback = adLoadCallback;
    }

    @Override
    public void load() {
        // A load while another is in flight fails the new callback with LOADER_BUSY and leaves the
        // running load untouched.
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
        interstitial = new AdMobNativeLoader(context, placement);
        interstitial.owner = this;
        interstitial.adLoader.loadAd(new AdRequest.Builder().build());
        getId();
        AdAdapter.trackClick(slotId, placement, "ambn", "amb");
        // The start time comes from elapsedRealtime, so wall-clock changes do not skew load
        // durations.
        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public String getId() {
        return AdNetworkNames.getNetworkName(this);
    }

    @Override
    public String getType() {
        return "ambn";
    }
}
