package app.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdCallback;

/**
 * Wraps a loaded RewardedAd. It is ready only while the base check passes and the SDK still
 * reports the ad as loaded.
 */
public class AdmobRewardedAd extends BaseAd implements NamedAd2, AdMarker3 {
    public AdCallback listener;
    public final RewardedAd rewardedAd;
    public final AdMobRewardedAd closeCallback;

    public final String placementId;
    public final long startTime;

    public AdmobRewardedAd(GoogleRewardedHolder holder, String builder, long s, AdMobRewardedAd rewardedCallback) {
        this.startTime = s;
        this.placementId = builder;
        // Clears holder.loader as this ad takes over the holder's RewardedAd.
        holder.loader = null;
        rewardedAd = holder.rewardedAd;
        this.closeCallback = rewardedCallback;
    }

    @Override
    public boolean isReady() {
        boolean ready = super.isReady();
        boolean loaded = rewardedAd.isLoaded();
        return ready && loaded;
    }

    @Override
    public void setListener(AdCallback adCallback) {
        this.listener = adCallback;
    }

    @Override
    public void attach(Activity activity) {
        // When the ad is not ready, show is skipped silently and no listener method is called.
        if (isReady()) {
            rewardedAd.show(activity, new RewardedAdCallback() {
                // The flag is fresh for each show. It is set on reward and passed to tracking on
                // close, so a close without a reward reports false.
                public boolean rewarded = false;

                @Override
                public void onRewardedAdOpened() {
                    if (listener != null) {
                        listener.pause();
                    }
                    reportShow(startTime, placementId);
                }

                @Override
                public void onRewardedAdClosed() {
                    // On close the listener is notified first, then closeCallback, then tracking.
                    if (listener != null) {
                        listener.onAttached();
                    }
                    if (closeCallback != null) {
                        closeCallback.load();
                    }
                    getId();
                    AdAdapter.trackFlag(startTime, placementId, "ambr", rewarded, "amb");
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem item) {
                    if (listener != null) {
                        listener.setMuted(true);
                    }
                    rewarded = true;
                }

                @Override
                public void onRewardedAdFailedToShow(int i) {
                    if (listener != null) {
                        listener.release();
                    }
                    AdAdapter.trackLoad(startTime, placementId, getAdType(), getId());
                }
            });
        }
    }

    @Override
    public String getId() {
        return AdNetworkNames.getNetworkName(this);
    }

    @NonNull
    @Override
    public String getAdType() {
        return "ambr";
    }
}
