package app.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.ads.RewardedVideoAd;

import app.ads.manager.AdCallback;

public class FacebookRewardedAd extends BaseAd implements AdNetworkInfo, AdMarker3 {
    public final String placementId;
    public final long startTime;
    public final RewardedVideoAd rewardedVideoAd;
    public final FacebookRewardedAd2 facebookRewardedAdCallback;
    public FacebookHolder builder2;  // 存储 FacebookHolder 的引用
    public AdCallback listener;
    public boolean loading = false;

    public FacebookRewardedAd(FacebookHolder builder, String s, long c, FacebookRewardedAd2 callback) {
        this.builder2 = builder;
        this.rewardedVideoAd = builder.rewardedVideoAd;  // 存储 rewardedVideoAd
        // Clears the holder's callback as this ad takes over its RewardedVideoAd.
        builder.listener = null;
        this.placementId = s;
        this.startTime = c;
        this.facebookRewardedAdCallback = callback;  // 存储回调
    }

    @Override
    public boolean isReady() {
        boolean ready = super.isReady();
        boolean invalidated = rewardedVideoAd.isAdInvalidated();
        // Ready only while the base check passes and the SDK has not invalidated the ad.
        return ready && !invalidated;
    }

    @Override
    public void setListener(AdCallback adCallback) {
        this.listener = adCallback;
    }

    @Override
    public void attach(Activity activity) {
        if (isReady()) {
            if (builder2 != null) {
                // The owner is set right before show so that the holder's events reach this ad.
                // Nothing happens when the ad is not ready.
                builder2.owner = this;
            }
            rewardedVideoAd.show();
        }
    }

    @Override
    public String getId() {
        return FacebookNames.networkName(this);
    }

    @NonNull
    @Override
    public String getAdType() {
        return "fbkr";
    }
}
