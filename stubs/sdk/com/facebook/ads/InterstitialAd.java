// Stand-in for the Facebook Audience Network's InterstitialAd: loads for its placement; show
// displays it (impression) and dismisses it. A shown or unloaded ad is invalidated.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener l) {
        listener = l;
    }

    public void loadAd() {
        AudienceNetworkStandIn.load(this, placementId, () -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        }, listener);
    }

    public boolean isAdInvalidated() {
        return !loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        AudienceNetworkStandIn.post(() -> {
            if (listener == null) return;
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        });
        return true;
    }
}
