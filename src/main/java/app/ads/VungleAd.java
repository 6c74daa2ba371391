/*
 * Base loader for Vungle placements: load calls Vungle.loadAd with this object as the callback,
 * and while a load is in flight it rejects calls with LOADER_BUSY. onAdLoad and onError both clear
 * loading. A success for this placement is handed to the subclass through onAdLoaded and settles
 * the pending fetcher; a load for another id or an error reports LOAD_FAIL. Errors are tracked
 * with a category mapped from the Vungle exception code.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;
import app.ads.manager.AdInstance;

public abstract class VungleAd<T extends AdInstance> extends AbstractAdItem<T> implements NamedAd, LoadAdCallback {

    public boolean loading;
    public AdLoadable.LoadCallback callback;

    public VungleAd(Context context, String placement, long slotId, long timeoutMs) {
        super(context, placement, slotId, timeoutMs);
    }

    public void loadVungleAd() {
        Vungle.loadAd(placement, this);
    }

    @Override
    public void setCallback(AdLoadable.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isReady() {
        // Always false at this level; subclasses may override it.
        return false;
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
        loadVungleAd();
        String type = getType();
        getId();
        AdAdapter.trackClick(slotId, placement, type, "vg");
        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onAdLoad(String id) {
        // loading is cleared and the load time is reported even when the id belongs to another
        // placement.
        loading = false;
        reportLoadTime();
        if (TextUtils.equals(id, placement)) {
            onAdLoaded(id, slotId);
            if (callback != null) {
                AdLoadable.LoadCallback cb = callback;
                callback = null;
                // decrementPending runs only when the fetcher still has a pendingCallback.
                if (((AdFetcher) cb).pendingCallback != null) {
                    ((AdFetcher) cb).decrementPending();
                }
            }
            return;
        }
        // A load for a different id fails this loader's callback with LOAD_FAIL.
        if (callback != null) {
            AdLoadable.LoadCallback cb = callback;
            callback = null;
            ((AdFetcher) cb).onAdError(AdError.LOAD_FAIL);
        }
    }

    /**
     * Called only when the loaded id equals this loader's placement, before the callback is
     * settled.
     */
    public abstract void onAdLoaded(String id, long slotId);

    @Override
    public void onError(String id, VungleException exception) {
        loading = false;
        if (callback != null) {
            AdLoadable.LoadCallback cb = callback;
            callback = null;
            ((AdFetcher) cb).onAdError(AdError.LOAD_FAIL);
        }
        int reason = exception.getExceptionCode();
        String err = "OTHER";

        // Code 1 maps to NO_FILL and code 20 to NETWORK_ERROR; any other code stays OTHER.
        switch (reason) {
            case 1:
                err = "NO_FILL";
                break;
            case 20:
                err = "NETWORK_ERROR";
                break;
        }

        // The raw exception code is reported together with its category, e.g. code 20 gives
        // NETWORK_ERROR with 20.
        AdAdapter.trackWithParams(slotId, new AdAdapter.AdParams(err, reason), placement, getType(), getId());
    }

    @Override
    public String getId() {
        return VideoTagResolver.tagOf(this);
    }
}
