// Stand-in for Google Mobile Ads' UnifiedNativeAd: the assets of one loaded native ad; it tells the
// loader's AdListener of its impression and clicks.
package com.google.android.gms.ads.formats;

import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAdsStandIn;

public class UnifiedNativeAd {
    private final String adUnitId;
    private final AdListener listener;

    public UnifiedNativeAd(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public String getHeadline() {
        return "Ad " + adUnitId;
    }

    public String getBody() {
        return "A native ad of the Google Mobile Ads stand-in.";
    }

    public String getCallToAction() {
        return "Open";
    }

    /** No icon image is fetched: the icon has an empty uri. */
    public Image getIcon() {
        return new Image();
    }

    void recordImpression() {
        MobileAdsStandIn.post(() -> {
            if (listener != null) listener.onAdImpression();
        });
    }

    void performClick() {
        if (listener != null) listener.onAdClicked();
    }

    public static class Image {
        public Uri getUri() {
            return Uri.EMPTY;
        }
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
