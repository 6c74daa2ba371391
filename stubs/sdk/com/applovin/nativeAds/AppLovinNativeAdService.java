// Stand-in for AppLovin's AppLovinNativeAdService: each load answers with one new native ad.
package com.applovin.nativeAds;

import com.applovin.sdk.AppLovinStandIn;

import java.util.Collections;

public class AppLovinNativeAdService {
    private long loaded;

    public void loadNextAd(AppLovinNativeAdLoadListener listener) {
        AppLovinStandIn.post(() -> listener.onNativeAdsLoaded(Collections.singletonList(new AppLovinNativeAd(++loaded))));
    }
}
