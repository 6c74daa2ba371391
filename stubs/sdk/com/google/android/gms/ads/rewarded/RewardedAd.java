// Stand-in for Google Mobile Ads' RewardedAd: loads for its ad unit; show opens it, grants the
// reward and closes it.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAdsStandIn;

public class RewardedAd {
    /** AdMob's ERROR_CODE_AD_REUSED: the ad was shown already or never loaded. */
    private static final int ERROR_CODE_AD_REUSED = 1;

    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        MobileAdsStandIn.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                callback.onRewardedAdFailedToLoad(MobileAdsStandIn.ERROR_CODE_INVALID_REQUEST);
            } else {
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        boolean wasLoaded = loaded;
        loaded = false;
        MobileAdsStandIn.post(() -> {
            if (!wasLoaded) {
                callback.onRewardedAdFailedToShow(ERROR_CODE_AD_REUSED);
                return;
            }
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem() {
            });
            callback.onRewardedAdClosed();
        });
    }
}
