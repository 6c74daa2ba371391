/*
 * Represents one loaded Mintegral reward video built from a MintegralRewardLoader and sharing that
 * loader's MTGRewardVideoHandler. attach shows the video only when both the base readiness and the
 * handler report ready, and first records this ad as the owner's current ad. reportFinish ends a
 * show. destroy only drops the owner and callback links, so a later reportFinish neither unlinks
 * nor reloads.
 */
package app.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.mintegral.msdk.out.MTGRewardVideoHandler;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdCallback;

public class MintegralRewardVideoAd extends BaseAd implements AdMarkerC, AdMarker3 {

    public AdCallback listener;
    /**
     * Passed to trackFlag by reportFinish.
     */
    public boolean showing = false;
    public final MTGRewardVideoHandler rewardHandler;
    public final String adUnitId;
    public final long startTime;
    public MintegralRewardLoader owner;
    public MintegralRewardAd callback;

    public MintegralRewardVideoAd(MintegralRewardLoader loader, String unitId, long startTime, MintegralRewardAd listener) {
        // Detaches the loader from its load listener once this ad has been built from it.
        loader.listener = null;
        rewardHandler = loader.handler;
        adUnitId = unitId;
        this.startTime = startTime;
        owner = loader;
        callback = listener;
    }

    @Override
    public boolean isReady() {
        boolean ready = super.isReady();
        // The handler is queried even when the base check fails; both results are combined
        // afterwards.
        boolean handlerReady = rewardHandler.isReady();
        return ready && handlerReady;
    }

    @Override
    public void attach(Activity activity) {
        if (isReady()) {
            if (owner != null) {
                // The owner is told which ad is on screen before show is called.
                owner.ad = this;
            }
            rewardHandler.show("1");
        }
    }

    /**
     * Finishes a shown video. It notifies and drops the listener, unlinks owner, reloads
     * callback, then tracks the showing flag.
     */
    public void reportFinish() {
        if (null != listener) {
            listener.onAttached();
        }
        listener = null;
        if (owner != null) {
            owner.ad = null;
            owner = null;
        }
        if (callback != null) {
            // The loader loads the next video.
            callback.load();
        }
        getId();
        // The report uses the start time and unit id captured at construction, with type mtr and
        // network mt.
        AdAdapter.trackFlag(startTime, adUnitId, "mtr", showing, "mt");
    }

    @Override
    public void destroy() {
        callback = null;
        owner = null;
    }

    @Override
    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public String getAdType() {
        return "mtr";
    }

    @Override
    public String getId() {
        return NativeKeyResolver.resolve(this);
    }
}
