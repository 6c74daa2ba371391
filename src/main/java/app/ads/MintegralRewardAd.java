/*
 * Starts Mintegral rewarded-video loads for a placement, one at a time, and reports each request.
 * The unit sets itself as the new loader's listener, so the loader's results reach it through that
 * link.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class MintegralRewardAd extends AbstractAdItem<MintegralRewardVideoAd> implements MintegralAd, AdListenerMarker {
    public AdLoadable.LoadCallback callback;
    public boolean loading;
    public MintegralRewardLoader rewardVideo;

    public MintegralRewardAd(Context context, String placement, long slotId, long timeoutMs) {
        super(context, placement, slotId, timeoutMs);
    }

    @Override
    public void setCallback(AdLoadable.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void load() {
        // A second load() while one runs fails the pending callback with LOADER_BUSY once and
        // starts nothing.
        if (loading) {
            if (callback != null) {
                AdLoadable.LoadCallback listener = callback;
                callback = null;
                ((AdFetcher) listener).onAdError(AdError.LOADER_BUSY);
            }
            return;
        }
        loading = true;
        rewardVideo = new MintegralRewardLoader(context, placement);
        rewardVideo.listener = this;
        rewardVideo.handler.load();
        getId();
        AdAdapter.trackClick(slotId, placement, "mtr", "mt");
        // elapsedRealtime is monotonic and counts sleep, so wall-clock changes do not disturb the
        // later load-time measure.
        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public String getId() {
        return NativeKeyResolver.resolve(this);
    }

    @Override
    public boolean isReady() {
        // The unit never reports itself ready to show.
        return false;
    }

    @Override
    public String getType() {
        return "mtr";
    }
}
