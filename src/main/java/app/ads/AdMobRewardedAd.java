/*
 * Loads AdMob rewarded ads, reported under type "ambr" and network "amb". Each load creates a
 * GoogleRewardedHolder, links it back to this loader and starts loading with an
 * AdMobRewardedCallback built around that holder. isReady() on the loader itself is always false.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.AdRequest;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class AdMobRewardedAd extends ErrorReportingAd2<AdmobRewardedAd> implements NamedAd2, RewardedMarker {
    public GoogleRewardedHolder loader;
    public AdLoadable.LoadCallback callback;

    public AdMobRewardedAd(Context context, String placement, long slotId, long timeoutMs)
    {
        super(context, placement, slotId, timeoutMs);
    }

    @Override
    public boolean isReady()
    {
        return false;
    }

    @Override
    public void setCallback(AdLoadable.LoadCallback callback)
    {
        this.callback = callback;
    }

    public boolean loading;

    @Override
    public void load()
    {
        // While a load is in flight, the pending callback gets LOADER_BUSY. It is dropped before
        // the call, so no second result reaches it.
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
        loader = new GoogleRewardedHolder(context, placement);
        // This back link from the holder is set before loadAd starts, so it is already in place
        // for any callback the request produces.
        loader.loader = this;
        loader.rewardedAd.loadAd(new AdRequest.Builder().build(), new AdMobRewardedCallback(loader));
        getId();
        AdAdapter.trackClick(slotId, placement, "ambr", "amb");

        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public String getType()
    {
        return "ambr";
    }

    @Override
    public String getId()
    {
        return AdNetworkNames.getNetworkName(this);
    }
}
