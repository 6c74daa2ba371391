/*
 * Drives one AdMob native ad request and turns its SDK callbacks into queue and report updates.
 * The owner is the unit that requested the load: on success a native ad wrapping this loader is
 * queued with the owner's expiry, on failure the error goes to the owner's pending callback, and
 * in both cases owner is cleared so any later load callback is ignored. Once pendingAd is set,
 * impression and click events are forwarded to that ad's listener and reports.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.ads.manager.AdCallback;
import app.ads.manager.AdError;

public class AdMobNativeLoader implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final AdLoader adLoader;
    public AdMarkerC owner;
    public AdLoaderMarker pendingAd;
    public AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {

        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            if (owner != null) {
                AdMarkerC parent = owner;
                // The SDK code is wrapped so it can go to both the load callback and reportError.
                AdError error = new AdError(errorCode, "");
                AdmobInterstitialAd adParent = (AdmobInterstitialAd) parent;
                adParent.loading = false;
                adParent.interstitial = null;
                if (adParent.callback != null) {
                    AdLoadable.LoadCallback listener = adParent.callback;
                    // The callback is cleared before it is called, so it fires at most once per
                    // load.
                    adParent.callback = null;
                    ((AdFetcher) listener).onAdError(error);
                }
                adParent.reportError(error.getCode());
                owner = null;
            }
        }

        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdOpened() {

        }

        @Override
        public void onAdImpression() {
            AdLoaderMarker parent = pendingAd;
            if (parent != null) {
                AdmobNativeAd nativeAd = (AdmobNativeAd) parent;
                AdCallback callback = nativeAd.listener;
                if (callback != null) {
                    // An impression pauses the listener before the show is reported.
                    callback.pause();
                }
                nativeAd.reportShow(nativeAd.timeout, nativeAd.unitId);
            }
        }

        @Override
        public void onAdClicked() {
            // Clicks are reported through reportLoad with the ad's timeout and unitId.
            AdLoaderMarker parent = pendingAd;
            if (parent != null) {
                AdmobNativeAd nativeAd = (AdmobNativeAd) parent;
                AdCallback callback = nativeAd.listener;
                if (callback != null) {
                    callback.start();
                }
                nativeAd.reportLoad(nativeAd.timeout, nativeAd.unitId);
            }
        }
    };

    public AdMobNativeLoader(Context context, String unitId) {
        // This loader is the native-ad listener, and adListener receives the other ad events.
        adLoader = new AdLoader.Builder(context, unitId)
                .forUnifiedNativeAd(this)
                .withAdListener(adListener)
                .build();
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        if (owner != null) {
            AdMarkerC parent = owner;
            AdmobInterstitialAd adParent = (AdmobInterstitialAd) parent;
            adParent.loading = false;
            // Cleared only when the owner still points at this loader, so a newer request that
            // replaced it is left in place.
            if (this == adParent.interstitial) {
                adParent.interstitial = null;
            }
            BaseAd ad = new AdmobNativeAd(this, nativeAd, adParent.placement, adParent.slotId);
            ad.setExpiry(adParent.timeoutMs);
            ((AdQueue) adParent.requestState).add(ad);
            if (adParent.callback != null) {
                AdLoadable.LoadCallback listener = adParent.callback;
                adParent.callback = null;
                AdFetcher pending = (AdFetcher) listener;
                // Only a callback with a pendingCallback has its pending count lowered; success
                // does not otherwise notify it.
                if (pending.pendingCallback != null) {
                    pending.decrementPending();
                }
            }
            adParent.reportLoadTime();
            owner = null;
        }
    }
}
