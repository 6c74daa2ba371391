/*
 * Receives the AdMob rewarded-ad load result for a holder and hands it to the rewarded unit that
 * started the load. Success queues an AdmobRewardedAd built from the holder with the unit's
 * expiry, lowers the fetcher's pending count and records load time. Both paths clear the unit's
 * loading flag and the holder's loader link, so only the first result per load counts.
 */
package app.ads;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.ads.manager.AdError;

public class AdMobRewardedCallback extends RewardedAdLoadCallback {
    public final GoogleRewardedHolder owner;

    public AdMobRewardedCallback(GoogleRewardedHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onRewardedAdFailedToLoad(int errorCode) {
        if (owner.loader != null) {
            AdMobRewardedAd parent = owner.loader;
            AdError error = new AdError(errorCode, "");
            AdMobRewardedAd adParent = (AdMobRewardedAd) parent;
            adParent.loading = false;
            // On failure the parent's loader is cleared unconditionally. The callback gets
            // LOAD_FAIL, and the SDK errorCode goes only to reportError.
            adParent.loader = null;
            if (adParent.callback != null) {
                AdLoadable.LoadCallback listener = adParent.callback;
                adParent.callback = null;
                ((AdFetcher) listener).onAdError(AdError.LOAD_FAIL);
            }
            adParent.reportError(error.getCode());
            owner.loader = null;
        }
    }

    @Override
    public void onRewardedAdLoaded() {
        if (owner.loader != null) {
            AdMobRewardedAd parent = owner.loader;
            AdMobRewardedAd adParent = (AdMobRewardedAd) parent;
            adParent.loading = false;
            // The unit's loader is cleared only if it still refers to this holder, leaving a newer
            // load in place.
            if (owner == adParent.loader) {
                adParent.loader = null;
            }
            BaseAd ad = new AdmobRewardedAd(owner, adParent.placement, adParent.slotId, adParent);
            ad.setExpiry(adParent.timeoutMs);
            ((AdQueue) adParent.requestState).add(ad);
            if (adParent.callback != null) {
                AdLoadable.LoadCallback listener = adParent.callback;
                adParent.callback = null;
                AdFetcher pending = (AdFetcher) listener;
                if (pending.pendingCallback != null) {
                    pending.decrementPending();
                }
            }
            adParent.reportLoadTime();
            // Cleared last, so every step above still sees the parent.
            owner.loader = null;
        }
    }
}
