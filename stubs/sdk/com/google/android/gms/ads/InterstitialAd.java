// Stand-in for Google Mobile Ads' InterstitialAd: loads through its AdListener; show opens and closes it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    public void loadAd(AdRequest request) {
        MobileAdsStandIn.load(adUnitId, () -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        }, listener);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A loaded ad shows once: opened, impression, closed. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        MobileAdsStandIn.post(() -> {
            if (listener == null) return;
            listener.onAdOpened();
            listener.onAdImpression();
            listener.onAdClosed();
        });
    }
}
