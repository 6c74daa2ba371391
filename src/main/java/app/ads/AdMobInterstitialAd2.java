/*
 * Starts AdMob ad loads for one placement and reports them under type "ambb" and network "amb".
 * load() builds a fresh AdmobBannerHolder, points the holder's callback back at this loader and
 * asks its ad view to load a default AdRequest. While the loading flag is set, further loads are
 * refused.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.AdRequest;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class AdMobInterstitialAd2 extends ErrorReportingAd2<AdmobBannerAd> implements NamedAd2, AdMarker2 {
    public AdmobBannerHolder loader;
    public boolean loading;
    public AdLoadable.LoadCallback callback;

    public AdMobInterstitialAd2(Context context, String placement, long slotId, long timeoutMs)
    {
        super(context, placement, slotId, timeoutMs);
    }

    @Override
    public void setCallback(AdLoadable.LoadCallback callback)
    {
        this.callback = callback;

    }

    @Override
    public void load()
    {
        // A second request while busy goes to the fetcher as LOADER_BUSY. The callback is cleared
        // first, so that fetcher hears about this attempt only once.
        if (loading)
        {
            AdLoadable.LoadCallback callback = this.callback;
            if (callback != null)
            {
                this.callback = null;
                ((AdFetcher) callback).onAdError(AdError.LOADER_BUSY);
            }
            return;

        }
        loading = true;
        loader = new AdmobBannerHolder(context, placement);
        loader.callback = this;
        loader.adView.loadAd(new AdRequest.Builder().build());
        getId();
        AdAdapter.trackClick(slotId, placement, "ambb", "amb");

        // elapsedRealtime is a monotonic clock, so changes to the wall clock cannot skew the start
        // time.
        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public String getType()
    {
        return "ambb";
    }

    @Override
    public String getId()
    {
        return AdNetworkNames.getNetworkName(this);
    }


}
