/*
 * Loader that starts at most one AdMob request per instance. The first load() builds an
 * AdMobInterstitialAd and makes itself that ad's loadOwner, then sends the request, tracks a click
 * event and records the start time. Any later load() call sends LOADER_BUSY to the pending
 * callback instead. isReady always returns false.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.AdRequest;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class AdmobInterstitialAd2 extends ErrorReportingAd2<AdMobInterstitialAd3> implements NamedAd2, AdMobLoadOwner  {
    public AdLoadable.LoadCallback callback;
    /**
     * Nothing here resets this flag, so once load has run, every later call takes the busy branch.
     */
    public boolean loadRequested;


    public AdmobInterstitialAd2(Context context, String placement, long slotId, long timeout) {
        super(context, placement, slotId, timeout);
    }

    @Override
    public void setCallback(AdLoadable.LoadCallback b) {
        callback = b;
    }

    @Override
    public void load() {

        if (loadRequested) {
            AdLoadable.LoadCallback b = callback;
            if(b!=null) {
                callback = null;
                ((AdFetcher) b).onAdError(AdError.LOADER_BUSY);
            }

            return;
        }
        this.loadRequested = true;

        interstitial = new AdMobInterstitialAd(context, placement);
        interstitial.loadOwner = this;
        interstitial.ad.loadAd(new AdRequest.Builder().build());
        AdAdapter.trackClick(slotId, placement, getType(), getId());
        // Taken after the request is sent; elapsedRealtime is monotonic, so changes to the device
        // clock do not skew the measured load time.
        this.loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public String getType() {
        return "ambi";
    }

    @Override
    public String getId() {
        return AdNetworkNames.getNetworkName(this);
    }


   public AdMobInterstitialAd interstitial;


}
