// Stand-in for Google Mobile Ads' UnifiedNativeAdView: a plain container of a native ad's views;
// setting the ad records its impression, and its call-to-action view reports clicks.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View callToActionView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setMediaView(MediaView view) {
    }

    public void setHeadlineView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        if (callToActionView != null) {
            callToActionView.setOnClickListener(v -> ad.performClick());
        }
        ad.recordImpression();
    }
}
