/*
 * Holds a RewardedAd created for the given key, alongside a public AdMobRewardedAd loader field.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.rewarded.RewardedAd;

public class GoogleRewardedHolder {
    public RewardedAd rewardedAd;
    public AdMobRewardedAd loader;

    public GoogleRewardedHolder(Context context, String googleKey) {
        rewardedAd = new RewardedAd(context, googleKey);
    }
}
