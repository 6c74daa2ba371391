/*
 * Requests an IronSource ad for one placement and reports it under type icr. While loading is set,
 * load rejects the call with LOADER_BUSY to the callback. Otherwise it creates an
 * IronSourceBridge, stores this loader in the bridge's static pendingAds map under the bridge's
 * placementKey, and calls IronSource.d with that key. reset clears the bridge and the loading flag
 * after the base reset.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;

import com.ironsource.mediationsdk.IronSource;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class IronSourceInterstitialAd extends SingleErrorAd<IronSourceAd> implements AdSource, AdMarkerA {

    public AdLoadable.LoadCallback callback;
    public IronSourceBridge listener;
    public boolean loading = false;

    public IronSourceInterstitialAd(Context context, String placement, long slotId, long timeoutMs) {
        super(context, placement, slotId, timeoutMs);
    }

    @Override
    public void setCallback(AdLoadable.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void reset() {
        super.reset();
        listener = null;
        // Clearing loading here is what lets a later load start a new request.
        loading = false;
    }

    @Override
    public void load() {
        if (loading) {
            if (callback != null) {
                AdLoadable.LoadCallback cb = callback;
                callback = null;
                ((AdFetcher) cb).onAdError(AdError.LOADER_BUSY);
            }
            return;
        }
        loading = true;
        listener = new IronSourceBridge(placement);
        // The entry is stored before the SDK call, which receives the same key.
        IronSourceBridge.pendingAds.put(listener.placementKey, this);
        IronSource.d(listener.placementKey);
        getId();
        AdAdapter.trackClick(slotId, placement, "icr", "ic");
        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public String getId() {
        return IcTagResolver.tagOf(this);
    }

    @Override
    public boolean isReady() {
        // isReady always returns false and isLoaded always returns true, whatever the load state.
        return false;
    }

    @Override
    public String getType() {
        return "icr";
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

}
