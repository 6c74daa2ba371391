// Stand-in for AppLovin's AppLovinNativeAd: the assets of one loaded native ad (no images, so none
// are fetched).
package com.applovin.nativeAds;

import android.content.Context;

public class AppLovinNativeAd {
    private final long adId;

    public AppLovinNativeAd(long adId) {
        this.adId = adId;
    }

    public String getTitle() {
        return "Ad " + adId;
    }

    public String getDescriptionText() {
        return "A native ad of the AppLovin stand-in.";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    public String getCtaText() {
        return "Open";
    }

    /** The click target (a store or web page) cannot be opened here. */
    public void launchClickTarget(Context context) {
    }
}
