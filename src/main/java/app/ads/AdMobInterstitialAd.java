/*
 * Wraps a Google Mobile Ads InterstitialAd and sends its listener events to one of two links:
 * loadOwner while a load is pending, and owner once the ad has been handed out for display. A
 * successful load builds an AdMobInterstitialAd3 around this wrapper, queues it on the loader and
 * clears loadOwner, so later load events are ignored. A failed load resets the loader, reports the
 * error code and also clears loadOwner. Display events go through owner; on close the callback is
 * notified and dropped, the loader is asked to load again, and owner is unlinked last.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import app.ads.manager.AdError;

public class AdMobInterstitialAd {

    /**
     * Set while a load is pending; cleared by both load outcomes.
     */
    public AdMobLoadOwner loadOwner;

    /**
     * The displayed ad built from this wrapper; read by the open, click and close events.
     */
    public AdMobInterstitialAd3 owner;

    public AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            if (owner != null) {
                if (owner.callback != null) {
                    owner.callback.onAttached();
                }
                owner.callback = null;
                if (owner.loader != null) {
                    owner.loader.load();
                }
                // Last, because unlinking clears owner.
                if (owner.owner != null) {
                    owner.owner.setOwner(null);
                }
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            if (loadOwner != null) {
                // loadOwner must be an AdmobInterstitialAd2 here, since it is cast without a
                // check.
                AdmobInterstitialAd2 loader = (AdmobInterstitialAd2) loadOwner;
                loader.loadRequested = false;
                loader.interstitial = null;
                if (loader.callback != null) {
                    AdLoadable.LoadCallback cb = loader.callback;
                    // The field is cleared before onAdError runs, so it is already empty if that
                    // call starts another load.
                    loader.callback = null;
                    ((AdFetcher) cb).onAdError(AdError.LOAD_FAIL);
                }
                // The SDK's integer error code is passed through unchanged.
                loader.reportError(errorCode);
                loadOwner = null;
            }
        }

        @Override
        public void onAdLeftApplication() {
        }

        @Override
        public void onAdOpened() {
            if (owner != null) {
                if (owner.callback != null) {
                    owner.callback.pause();
                }
                owner.reportShow(owner.startTime, owner.placementId);
            }
        }

        @Override
        public void onAdClicked() {
            if (owner != null) {
                if (owner.callback != null) {
                    owner.callback.start();
                }
                owner.reportLoad(owner.startTime, owner.placementId);
            }
        }

        @Override
        public void onAdLoaded() {
            if (loadOwner != null) {

                AdmobInterstitialAd2 loader = (AdmobInterstitialAd2) loadOwner;
                loader.loadRequested = false;
                // The loader's pending interstitial is cleared only if it is still this wrapper;
                // the failure path clears it unconditionally.
                if (AdMobInterstitialAd.this == loader.interstitial) {
                    loader.interstitial = null;
                }
                BaseAd item = new AdMobInterstitialAd3(AdMobInterstitialAd.this, loader.placement, loader.slotId, loader);
                // The queued item expires after the loader's timeoutMs.
                item.setExpiry(loader.timeoutMs);
                ((AdQueue) loader.requestState).add(item);
                if (loader.callback != null) {
                    AdLoadable.LoadCallback cb = loader.callback;
                    loader.callback = null;
                    // decrementPending runs only when the fetcher still has a pendingCallback.
                    if (((AdFetcher) cb).pendingCallback != null) {
                        ((AdFetcher) cb).decrementPending();
                    }
                }
                loader.reportLoadTime();
                // Clearing loadOwner makes any further load event for this wrapper a no-op.
                loadOwner = null;
            }
        }
    };

    public InterstitialAd ad;

    /**
     * The listener is attached here, so events reach loadOwner or owner as soon as either is set.
     */
    public AdMobInterstitialAd(Context context, String unitId) {
        ad = new InterstitialAd(context);
        ad.setAdUnitId(unitId);
        ad.setAdListener(adListener);
    }

    public void setOwner(AdMobInterstitialAd3 owner) {
        this.owner = owner;
    }

}
