/*
 * Bridges one Mintegral rewarded video handler to the ad layer. Load results go to the
 * MintegralRewardAd in listener, and show, click, failure and close to the MintegralRewardVideoAd
 * in ad. A success queues a new ad with the loader's expiry and settles the loader's callback. A
 * failure clears listener, fails the callback with LOAD_FAIL and tracks the SDK message.
 */
package app.ads;

import android.content.Context;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

/**
 * Holds one Mintegral rewarded video handler. Load results go to the loading MintegralRewardAd
 * (listener), show events to the ad being shown (ad).
 */
public class MintegralRewardLoader implements RewardVideoListener {
    public final MTGRewardVideoHandler handler;
    public AdListenerMarker listener;
    public MintegralRewardVideoAd ad;

    public MintegralRewardLoader(Context context, String unitId) {
        handler = new MTGRewardVideoHandler(context, unitId);
        // The holder is registered before any load, so every handler event arrives here.
        handler.setRewardVideoListener(this);
    }

    @Override
    public void onVideoLoadSuccess(String unitId) {
        // A null listener means the ad took over or a failure was already reported, so the event
        // is ignored.
        if (listener == null) return;
        MintegralRewardAd loader = (MintegralRewardAd) listener;
        loader.loading = false;
        // The ad's constructor detaches this holder from the loader, so later load events are ignored.
        BaseAd item = new MintegralRewardVideoAd(this, loader.placement, loader.slotId, loader);
        item.setExpiry(loader.timeoutMs);
        ((AdQueue) loader.requestState).add(item);
        if (loader.callback != null) {
            AdLoadable.LoadCallback cb = loader.callback;
            loader.callback = null;
            // The pending count drops only when the fetcher has a pending callback.
            if (((AdFetcher) cb).pendingCallback != null) {
                ((AdFetcher) cb).decrementPending();
            }
        }
        loader.reportLoadTime();
    }

    @Override
    public void onVideoLoadFail(String message) {
        if (listener == null) return;
        MintegralRewardAd loader = (MintegralRewardAd) listener;
        // Cleared first, so a repeated failure event for this load is ignored.
        listener = null;
        loader.loading = false;
        if (loader.callback != null) {
            AdLoadable.LoadCallback cb = loader.callback;
            loader.callback = null;
            ((AdFetcher) cb).onAdError(AdError.LOAD_FAIL);
        }
        // Unlike the load paths that report an error code, the failure is tracked with the key
        // "OTHER" and the SDK's message as the value.
        loader.track(new AdAdapter.AdParams("OTHER", message));
    }

    @Override
    public void onAdShow() {
        // Show events are dropped until a shown ad is set.
        if (ad != null) {
            if (ad.listener != null) ad.listener.pause();
            ad.reportShow(ad.startTime, ad.adUnitId);
        }
    }

    @Override
    public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
        if (ad != null) {
            // The reward is told before reportFinish closes the ad.
            ad.showing = isCompleteView;
            if (ad.listener != null) ad.listener.setMuted(isCompleteView);
            ad.reportFinish();
        }
    }

    @Override
    public void onShowFail(String message) {
        // The failed show is reported with the ad's start time and unit id.
        if (ad != null) {
            if (ad.listener != null) ad.listener.release();
            ad.reportClick(ad.startTime, ad.adUnitId);
        }
    }

    @Override
    public void onVideoAdClicked(String unitId) {
        if (ad != null) {
            if (ad.listener != null) ad.listener.start();
            // The click is reported with the same start time and unit id as the show.
            ad.reportLoad(ad.startTime, ad.adUnitId);
        }
    }
}
