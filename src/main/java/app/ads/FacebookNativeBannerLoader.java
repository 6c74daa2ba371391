/*
 * Loads Facebook native banner ads for one placement, one request at a time. load() starts a
 * FacebookNativeAd2 with this as its callback. On success the result is wrapped, given an expiry
 * and queued in requestState, the waiting AdFetcher's pending count is decremented, and load time
 * is reported. On failure the fetcher gets LOAD_FAIL and the network's error code is reported. The
 * fetcher callback is read once and cleared before use.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class FacebookNativeBannerLoader extends CodedErrorAd<FacebookNativeAd> implements AdNetworkInfo, AdLoadCallback
{
    public FacebookNativeAd2 adLoader;
    public AdLoadable.LoadCallback callback;
    public boolean loading = false;

    public FacebookNativeBannerLoader(Context context, String placement, long slotId, long timeout) {
        super(context, placement, slotId, timeout);
    }

    @Override
    public void setCallback(AdLoadable.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadFailed(AdError error) {
        loading = false;
        adLoader = null;
        if (this.callback != null) {
            AdLoadable.LoadCallback callback = this.callback;
            this.callback = null;
            ((AdFetcher) callback).onAdError(AdError.LOAD_FAIL);
        }
        // The generic LOAD_FAIL goes to the fetcher, while the network's own code goes to
        // reporting.
        reportError(error.getCode());
    }

    @Override
    public void load() {
        // A second load while one is in flight fails the new caller's callback with LOADER_BUSY
        // and leaves the running request untouched.
        if (loading) {
            if (this.callback != null) {
                AdLoadable.LoadCallback callback = this.callback;
                this.callback = null;
                ((AdFetcher) callback).onAdError(AdError.LOADER_BUSY);
            }
            return;
        }
        loading = true;
        adLoader = new FacebookNativeAd2(context, placement);
        // This loader receives the request's result through onLoadSuccess or onLoadFailed.
        adLoader.callback = this;
        adLoader.nativeAd.loadAd();
        AdAdapter.trackClick(slotId, placement, getType(), getId());
        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onLoadSuccess(FacebookNativeAd2 adAdapter) {
        loading = false;
        // adLoader is cleared only when the result belongs to the current request, so a stale
        // result cannot drop a newer one.
        if (adAdapter == adLoader)
            adLoader = null;
        BaseAd ad = wrap(adAdapter);
        ad.setExpiry(timeoutMs);
        ((AdQueue) requestState).add(ad);
        if (callback != null) {
            AdLoadable.LoadCallback callback = this.callback;
            this.callback = null;
            AdFetcher fetcher = (AdFetcher) callback;
            // No decrement happens once the fetcher's pendingCallback is null.
            if (fetcher.pendingCallback != null)
                fetcher.decrementPending();
        }
        reportLoadTime();
    }

    /**
     * The shown ad built from a loaded request.
     */
    public BaseAd wrap(FacebookNativeAd2 loaded) {
        return new FacebookNativeAd(loaded, placement, slotId);
    }

    @Override
    public String getId() {
        return FacebookNames.networkName(this);
    }

    @Override
    public String getType() {
        return "fbkb";
    }
}
