// Stand-in for Google Mobile Ads' AdLoader: loads one UnifiedNativeAd for its ad unit.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Unlike the real SDK, loadAd fetches nothing here: any non-empty ad unit id loads and an empty
 * one fails with code 1. The Builder also ignores its Context.
 */
public class AdLoader {
    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener listener;

    private AdLoader(Builder b) {
        adUnitId = b.adUnitId;
        nativeListener = b.nativeListener;
        listener = b.listener;
    }

    public void loadAd(AdRequest request) {
        MobileAdsStandIn.load(adUnitId, () -> {
            UnifiedNativeAd ad = new UnifiedNativeAd(adUnitId, listener);
            if (listener != null) listener.onAdLoaded();
            if (nativeListener != null) nativeListener.onUnifiedNativeAdLoaded(ad);
        }, listener);
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener l) {
            nativeListener = l;
            return this;
        }

        public Builder withAdListener(AdListener l) {
            listener = l;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
