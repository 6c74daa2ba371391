/*
 * Starts a Mintegral banner load through an MtgBannerListener that reports back to this object as
 * its BannerLoadListener. A second load() call is refused with LOADER_BUSY on the pending
 * callback.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class MintegralBannerAd2 extends AbstractAdItem<MintegralBannerAd> implements AdLoadable, BannerLoadListener {

    public MtgBannerListener loader;
    public LoadCallback loadCallback;
    public boolean loadRequested;

    public MintegralBannerAd2(Context context, String placement, long slotId, long timeoutMs) {
        super(context, placement, slotId, timeoutMs);
    }

    @Override
    public void setCallback(LoadCallback listener) {
        loadCallback = listener;
    }

    @Override
    public void load() {
        // The callback is cleared before it is told LOADER_BUSY, so a repeated refusal does not
        // notify it twice.
        if (loadRequested) {
            if (loadCallback != null) {
                LoadCallback tmp = loadCallback;
                loadCallback = null;
                ((AdFetcher) tmp).onAdError(AdError.LOADER_BUSY);
            }
            return;
        }

        loadRequested = true;
        loader = new MtgBannerListener(context, placement);
        // This object becomes the listener's target, and the listener is set on the banner view,
        // before load() runs, so load results have somewhere to go.
        loader.listener = this;

        AdAdapter.trackClick(slotId, placement, getType(), getId());
        loader.bannerView.setBannerAdListener(loader);
        loader.bannerView.load();

        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public String getId() {
        return NativeKeyResolver.resolve(this);
    }

    @Override
    public String getType() {
        return "mtb";
    }
}
