// Stand-in for the Facebook Audience Network's RewardedVideoAd: loads for its placement; show logs
// the impression, completes the video (the reward) and closes it. A shown or unloaded ad is
// invalidated.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener l) {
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
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
        return true;
    }
}
