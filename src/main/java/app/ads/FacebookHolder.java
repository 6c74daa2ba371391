/*
 * Relays the events of one Facebook rewarded video. While listener is set, the outcome is a load
 * result for the "fbkr" loader; once a shown FacebookRewardedAd sits in owner, impression, click,
 * completion and close go to it. A successful load queues a FacebookRewardedAd built on this
 * holder with the loader's expiry and settles the loader's callback. A close reports rewarded to
 * tracking and asks the loader to load again.
 */
package app.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import app.ads.manager.AdAdapter;

/**
 * Wraps one Facebook RewardedVideoAd. listener (the "fbkr" loader) receives the load result, and
 * owner the impression, click, reward and close events of the shown ad.
 */
public class FacebookHolder implements RewardedVideoAdListener {
    public final RewardedVideoAd rewardedVideoAd;
    public BidderMarker listener;
    public FacebookRewardedAd owner;
    public boolean rewarded;

    public FacebookHolder(Context context, String placement) {
        rewardedVideoAd = new RewardedVideoAd(context, placement);
        // The holder is registered before any load, so every event of this ad arrives here.
        rewardedVideoAd.setAdListener(this);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (listener == null) {
            return;
        }
        FacebookRewardedAd2 loader = (FacebookRewardedAd2) listener;
        loader.loading = false;
        // The loader's slot is cleared only while it still holds this holder, so a newer holder is
        // kept.
        if (loader.holder == this) {
            loader.holder = null;
        }
        // The ad clears listener, so one request completes once.
        BaseAd item = new FacebookRewardedAd(this, loader.placement, loader.slotId, loader);
        item.setExpiry(loader.timeoutMs);
        ((AdQueue) loader.requestState).add(item);
        AdLoadable.LoadCallback cb = loader.callback;
        if (cb != null) {
            loader.callback = null;
            // The pending count drops only when the fetcher has a pending callback.
            if (((AdFetcher) cb).pendingCallback != null) {
                ((AdFetcher) cb).decrementPending();
            }
        }
        loader.reportLoadTime();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // listener is checked first, so an error while a load is outstanding counts as a load
        // failure, and only otherwise as a failed show of owner.
        if (listener != null) {
            FacebookRewardedAd2 loader = (FacebookRewardedAd2) listener;
            // Cleared before the callback runs, so a second error is not reported as a load
            // failure again.
            listener = null;
            loader.loading = false;
            loader.holder = null;
            AdLoadable.LoadCallback cb = loader.callback;
            if (cb != null) {
                loader.callback = null;
                ((AdFetcher) cb).onAdError(app.ads.manager.AdError.LOAD_FAIL);
            }
            loader.reportError(adError.getErrorCode());
        } else if (owner != null) {
            // An error after the load is a failed show.
            if (owner.listener != null) {
                owner.listener.release();
            }
            // The failed show is reported with the ad's start time and placement id.
            owner.reportClick(owner.startTime, owner.placementId);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        if (owner != null) {
            if (owner.listener != null) {
                owner.listener.pause();
            }
            owner.reportShow(owner.startTime, owner.placementId);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (owner != null) {
            if (owner.listener != null) {
                owner.listener.start();
            }
            owner.reportLoad(owner.startTime, owner.placementId);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Set even when no ad is shown yet. Nothing in this class resets it, and the close handler
        // passes it to tracking.
        rewarded = true;
        if (owner != null && owner.listener != null) {
            owner.listener.setMuted(true);
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        // owner is copied and cleared first, so a second close event finds null and does nothing.
        FacebookRewardedAd shown = owner;
        if (shown != null) {
            owner = null;
            if (shown.listener != null) {
                shown.listener.onAttached();
            }
            // The listener is dropped after onAttached, so the closed ad sends it no further
            // events.
            shown.listener = null;
            shown.getId();
            // The tracking call gets the type "fbkr", the network key "fbk" and whether the video
            // was completed.
            AdAdapter.trackFlag(shown.startTime, shown.placementId, "fbkr", rewarded, "fbk");
            // The loader fetches the next rewarded video.
            shown.facebookRewardedAdCallback.load();
        }
    }
}
