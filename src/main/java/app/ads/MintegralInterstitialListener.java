/*
 * Connects a Mintegral MTGInterstitialHandler to this package's loader and ad objects. Load
 * results go to owner, a MintegralInterstitialAd3: on success this listener is wrapped in a new
 * MintegralInterstitialAd2 that is queued with the loader's timeout; on failure the SDK message is
 * mapped to an error category and tracked. Both load paths clear owner, so later load results are
 * ignored. Show, click and close events go to ad, the displayed MintegralInterstitialAd2, and
 * closing unlinks it and asks its owner to load again.
 */
package app.ads;

import android.content.Context;

import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MTGInterstitialHandler;

import java.util.HashMap;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class MintegralInterstitialListener implements InterstitialListener {

    public final MTGInterstitialHandler handler;
    public MintegralInterstitialAd2 ad;

    /**
     * Must be a MintegralInterstitialAd3, since both load callbacks cast it without a check.
     */
    public InterstitialLoaderOwner owner;

    /**
     * The handler is configured with only the unit_id key and gets this object as its listener at
     * construction.
     */
    public MintegralInterstitialListener(Context context, String unitId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("unit_id", unitId);
        handler = new MTGInterstitialHandler(context, map);
        handler.setInterstitialListener(this);
    }

    public void setAd(MintegralInterstitialAd2 ad) {
        this.ad = ad;
    }

    @Override
    public void onInterstitialLoadSuccess() {
        if (owner != null) {
            MintegralInterstitialAd3 preloader = (MintegralInterstitialAd3) owner;
            preloader.loadRequested = false;
            // The loader's pending listener is cleared only if it still is this object; the
            // failure path clears it unconditionally.
            if (this == preloader.loader) {
                preloader.loader = null;
            }
            BaseAd item = new MintegralInterstitialAd2(this, preloader.placement, preloader.slotId, preloader);
            item.setExpiry(preloader.timeoutMs);
            ((AdQueue) preloader.requestState).add(item);
            if (preloader.loadCallback != null) {
                AdLoadable.LoadCallback cb = preloader.loadCallback;
                preloader.loadCallback = null;
                // decrementPending runs only when the fetcher still has a pendingCallback.
                if (((AdFetcher) cb).pendingCallback != null) {
                    ((AdFetcher) cb).decrementPending();
                }
            }
            preloader.reportLoadTime();
            owner = null;
        }
    }

    @Override
    public void onInterstitialLoadFail(String s) {
        if (owner != null) {
            // s must not be null. Matching uses the lower-cased message and the first match wins:
            // "Connection timeout" becomes NETWORK_ERROR, "EXCEPTION_RETURN_EMPTY" becomes
            // NO_FILL, and anything unmatched becomes OTHER.
            final String lower = s.toLowerCase();
            String err;
            if (lower.contains("timeout") || lower.contains("unable to resolve host")) {
                err = "NETWORK_ERROR";
            } else if (lower.contains("exception_return_empty")) {
                err = "NO_FILL";
            } else if (lower.contains("network error")) {
                err = "NETWORK_ERROR";
            } else if (lower.contains("md5 check failed")) {
                err = "OTHER";
            } else if (lower.contains("data load failed, errormsg is load no ad")) {
                err = "NO_FILL";
            } else {
                err = "OTHER";
            }
            // The raw SDK message is kept next to the category in the tracked params.
            AdAdapter.AdParams params = new AdAdapter.AdParams(err, s);
            MintegralInterstitialAd3 preloader = (MintegralInterstitialAd3) owner;
            preloader.loadRequested = false;
            preloader.loader = null;
            if (preloader.loadCallback != null) {
                AdLoadable.LoadCallback cb = preloader.loadCallback;
                preloader.loadCallback = null;
                ((AdFetcher) cb).onAdError(AdError.LOAD_FAIL);
            }
            preloader.track(params);
            owner = null;
        }
    }

    @Override
    public void onInterstitialShowSuccess() {
        if (ad != null) {
            if (ad.callback != null) {
                ad.callback.pause();
            }
            // The show report uses the start time and placement id held by the displayed ad.
            ad.reportShow(ad.startTime, ad.placementId);
        }
    }

    @Override
    public void onInterstitialShowFail(String s) {
        if (ad != null) {
            if (ad.callback != null) {
                // A show failure releases the callback instead of pausing it, then reports through
                // reportClick.
                ad.callback.release();
            }
            ad.reportClick(ad.startTime, ad.placementId);
        }
    }

    @Override
    public void onInterstitialClosed() {
        // Held locally, because setAd(null) below clears the field.
        MintegralInterstitialAd2 ad = this.ad;
        if (ad != null) {
            if (ad.callback != null) {
                ad.callback.onAttached();
            }
            ad.callback = null;
            if (ad.listener != null) {
                ad.listener.setAd(null);
                ad.listener = null;
            }
            if (ad.owner != null) {
                // The reload comes last, after the callback and listener links are cleared.
                ad.owner.load();
            }
        }
    }

    @Override
    public void onInterstitialAdClick() {
        if (ad != null) {
            if (ad.callback != null) {
                ad.callback.start();
            }
            ad.reportLoad(ad.startTime, ad.placementId);
        }
    }
}
