/*
 * Starts Mintegral native loads for one placement through a MintegralNativeListener. An
 * overlapping load is answered with LOADER_BUSY; otherwise the request is tracked and its start
 * time stamped.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class MintegralInterstitialAd extends AbstractAdItem<MintegralNativeAd> implements MintegralAd, AdMarkerE {
    public boolean loading;
    public MintegralNativeListener videoHandler;
    public AdLoadable.LoadCallback callback;
    public MintegralInterstitialAd(Context context, String placement, long slotId, long timeout) {
        super(context, placement, slotId, timeout);
    }

    @Override
    public void setCallback(AdLoadable.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void load() {
        // There is no early return here; the else branch keeps the busy path from starting a
        // second request.
        if (loading) {
            if (this.callback != null) {
                AdLoadable.LoadCallback callback = this.callback;
                this.callback = null;
                ((AdFetcher) callback).onAdError(AdError.LOADER_BUSY);
            }
        } else {
            loading = true;
            videoHandler = new MintegralNativeListener(context, placement);
            // The listener reports load results back to this object.
            videoHandler.listener = this;
            videoHandler.nativeHandler.load();
            AdAdapter.trackClick(slotId, placement, getType(), getId());
            loadStartTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public String getId() {
        return NativeKeyResolver.resolve(this);
    }

    @Override
    public String getType() {
        // "mtn" is the code MintegralAdapter maps to this class and binds as a native ad in
        // renderAd.
        return "mtn";
    }
}
