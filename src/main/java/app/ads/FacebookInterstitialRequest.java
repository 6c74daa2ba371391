/*
 * Relays the events of one Facebook interstitial. While owner is set, the outcome is a load result
 * for the "fbki" loader; once a shown FacebookInterstitialAd2 sits in activeAd, display, click and
 * dismiss go to it. A successful load queues an ad built on this request with the loader's expiry
 * and settles the loader's callback. A failed load fails that callback with LOAD_FAIL and reports
 * the SDK's error code.
 */
package app.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Wraps one Facebook InterstitialAd. owner (the "fbki" loader) receives the load result, and
 * activeAd the display, click and dismiss events of the shown ad.
 */
public class FacebookInterstitialRequest implements InterstitialAdListener {
    public final InterstitialAd interstitialAd;
    public FullscreenMarker owner;
    public FacebookInterstitialAd2 activeAd;

    public FacebookInterstitialRequest(Context context, String placement) {
        interstitialAd = new InterstitialAd(context, placement);
        // The request is registered before any load, so every event of this interstitial arrives
        // here.
        interstitialAd.setAdListener(this);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (owner == null) {
            return;
        }
        FacebookInterstitialLoader loader = (FacebookInterstitialLoader) owner;
        // Cleared first, so one request completes once.
        owner = null;
        loader.loadStarted = false;
        // The loader's slot is cleared only while it still holds this request, so a newer request
        // there is kept.
        if (loader.loader == this) {
            loader.loader = null;
        }
        BaseAd item = new FacebookInterstitialAd2(this, loader.placement, loader.slotId, loader);
        item.setExpiry(loader.timeoutMs);
        ((AdQueue) loader.requestState).add(item);
        AdLoadable.LoadCallback cb = loader.listener;
        if (cb != null) {
            loader.listener = null;
            // The pending count drops only when the fetcher has a pending callback.
            if (((AdFetcher) cb).pendingCallback != null) {
                ((AdFetcher) cb).decrementPending();
            }
        }
        loader.reportLoadTime();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // owner is checked first, so an error while loading counts as a load failure, and only
        // otherwise as a failed show of activeAd.
        if (owner != null) {
            FacebookInterstitialLoader loader = (FacebookInterstitialLoader) owner;
            // Cleared before the callback runs, so a repeated error is not reported as a load
            // failure twice.
            owner = null;
            loader.loadStarted = false;
            loader.loader = null;
            AdLoadable.LoadCallback cb = loader.listener;
            if (cb != null) {
                loader.listener = null;
                ((AdFetcher) cb).onAdError(app.ads.manager.AdError.LOAD_FAIL);
            }
            loader.reportError(adError.getErrorCode());
        } else if (activeAd != null) {
            // An error after the load is a failed show.
            if (activeAd.callback != null) {
                activeAd.callback.release();
            }
            activeAd.reportClick(activeAd.timeout, activeAd.placementId);
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Display events are dropped when no shown ad is set.
        if (activeAd != null) {
            if (activeAd.callback != null) {
                activeAd.callback.pause();
            }
            activeAd.reportShow(activeAd.timeout, activeAd.placementId);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (activeAd != null) {
            if (activeAd.callback != null) {
                activeAd.callback.start();
            }
            activeAd.reportLoad(activeAd.timeout, activeAd.placementId);
        }
    }

    /**
     * Left empty, because the display is reported from onInterstitialDisplayed.
     */
    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // activeAd is copied and cleared first, so a second dismiss finds null and does nothing.
        FacebookInterstitialAd2 shown = activeAd;
        if (shown != null) {
            activeAd = null;
            if (shown.callback != null) {
                shown.callback.onAttached();
            }
            // The callback is dropped after onAttached, so the dismissed ad sends it no further
            // events.
            shown.callback = null;
            // The loader fetches the next interstitial.
            shown.trackingInfo.load();
        }
    }
}
