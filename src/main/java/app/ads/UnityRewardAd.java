/*
 * Loads a UnityBannerAd and needs an Activity context; it is reported under type "unb" and network
 * "un". load() refuses with LOADER_BUSY while busy and with INVALID_CONTEXT for any other context,
 * in each case clearing the callback before reporting. reset() clears the loader and the flag so
 * the next load can run. isReady is always false and isLoaded always true.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import x.y.XyzAdData;
import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class UnityRewardAd extends BaseUnifiedAd<XyzAdData> implements UnityAdNetwork, NativeMarker {

    public UnityBannerAd loader;

    public UnityRewardAd(Context context, String placement, long slotId, long timeoutMs)
    {
        super(context, placement, slotId, timeoutMs);
    }
    public AdLoadable.LoadCallback callback;

    public boolean loading = false;

    @Override
    public void setCallback(AdLoadable.LoadCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public boolean isReady()
    {
        return false;
    }

    @Override
    public void load()
    {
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
        else if (!(context instanceof Activity))
        {
            // Reached for any non-Activity context, such as an application context, before any SDK
            // call is made.
            AdLoadable.LoadCallback callback = this.callback;
            if (callback != null)
            {
                this.callback = null;
                ((AdFetcher) callback).onAdError(AdError.INVALID_CONTEXT);
            }
            return;
        }

        loading = true;
        loader = new UnityBannerAd(context, placement);
        loader.loadCallback = this;
        loader.bannerView.load();

        getId();
        AdAdapter.trackClick(slotId, placement, "unb", "un");
        loadStartTime = SystemClock.elapsedRealtime();
    }


    @Override
    public void reset()
    {
        // Base state is cleared first, then this loader's own fields.
        super.reset();
        loader = null;
        loading = false;
    }

    @Override
    public String getType()
    {
        return "unb";
    }

    @Override
    public String getId()
    {
        return UnityNetworkName.getName(this);
    }

    @Override
    public boolean isLoaded() {
        return true;
    }
}
