package app.ads;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdService;

import java.util.List;

import app.ads.manager.AdError2;
import app.ads.manager.AdInstance;

/**
 * One AppLovin native ad request. owner (the "apn" loader) receives the load result; the loaded
 * native ad is handed to the AppLovinNativeAdSource that attaches to it.
 */
public class ApnRequest implements AppLovinNativeAdLoadListener {
    public final AppLovinNativeAdService sdk;
    public ApnAdLoader owner;
    public AppLovinNativeAd nativeAd;
    public AppLovinNativeAdSource ad;

    public ApnRequest(Context context) {
        sdk = AppLovinAdapter.getSdk(context).getNativeAdService();
    }

    public void attach(AppLovinNativeAdSource ad) {
        this.ad = ad;
    }

    @Override
    public void onNativeAdsLoaded(List<AppLovinNativeAd> ads) {
        if (owner == null) {
            return;
        }
        ApnAdLoader loader = owner;
        // Cleared first, so one request completes once.
        owner = null;
        loader.isLoaded = false;
        if (loader.loader == this) {
            loader.loader = null;
        }
        nativeAd = ads.get(0);
        BaseAd item = new AppLovinNativeAdSource(this, loader.placement, loader.slotId);
        item.setExpiry(loader.timeoutMs);
        ((AdQueue) loader.requestState).add((AdInstance) item);
        AdLoadable.LoadCallback cb = loader.listener;
        if (cb != null) {
            loader.listener = null;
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
        owner = null;
        loader.isLoaded = false;
        loader.loader = null;
        AdLoadable.LoadCallback cb = loader.listener;
        if (cb != null) {
            loader.listener = null;
            ((AdFetcher) cb).onAdError(AdError2.LOAD_FAIL);
        }
        loader.reportError(errorCode);
    }
}
