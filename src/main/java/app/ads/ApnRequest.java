/*
 * Carries one AppLovin native ad request from the "apn" loader in owner to a queued
 * AppLovinNativeAdSource. A success keeps the first ad in nativeAd, queues a source built from
 * this request with the loader's expiry, and settles the loader's pending callback. A failure
 * clears owner and fails that callback with LOAD_FAIL.
 */
package app.ads;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdService;

import java.util.List;

import app.ads.manager.AdError;

/**
 * One AppLovin native ad request. owner (the "apn" loader) receives the load result, and the
 * AppLovinNativeAdSource built from it takes the loaded native ad.
 */
public class ApnRequest implements AppLovinNativeAdLoadListener {
    public final AppLovinNativeAdService sdk;
    public ApnAdLoader owner;
    public AppLovinNativeAd nativeAd;

    public ApnRequest(Context context) {
        sdk = AppLovinAdapter.getSdk(context).getNativeAdService();
    }

    /**
     * The shown ad takes the loaded native ad over; later load results are ignored.
     */
    public void attach(AppLovinNativeAdSource ad) {
        owner = null;
    }

    @Override
    public void onNativeAdsLoaded(List<AppLovinNativeAd> ads) {
        // A null owner means attach or the failure path already ran, so the result is dropped.
        if (owner == null) {
            return;
        }
        ApnAdLoader loader = owner;
        loader.isLoaded = false;
        // The loader's slot is cleared only while it still points at this request, so a newer
        // request there is kept.
        if (loader.loader == this) {
            loader.loader = null;
        }
        // Only the first ad of the list is kept, and get(0) throws on an empty list.
        nativeAd = ads.get(0);
        BaseAd item = new AppLovinNativeAdSource(this, loader.placement, loader.slotId);
        item.setExpiry(loader.timeoutMs);
        ((AdQueue) loader.requestState).add(item);
        AdLoadable.LoadCallback cb = loader.listener;
        if (cb != null) {
            loader.listener = null;
            // The fetcher's pending count drops only when it has a pending callback.
            if (((AdFetcher) cb).pendingCallback != null) {
                ((AdFetcher) cb).decrementPending();
            }
        }
        loader.reportLoadTime();
    }

    @Override
    public void onNativeAdsFailedToLoad(int errorCode) {
        if (owner == null) {
            return;
        }
        ApnAdLoader loader = owner;
        // Cleared before anything else, so a repeated failure for this request is ignored.
        owner = null;
        loader.isLoaded = false;
        loader.loader = null;
        AdLoadable.LoadCallback cb = loader.listener;
        if (cb != null) {
            loader.listener = null;
            ((AdFetcher) cb).onAdError(AdError.LOAD_FAIL);
        }
        // The SDK's error code is reported after the callback has been failed.
        loader.reportError(errorCode);
    }
}
