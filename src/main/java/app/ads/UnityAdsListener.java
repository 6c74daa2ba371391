/*
 * Receives Unity Ads events for one placement and routes them by phase. While a
 * UnityInterstitialAd is loading it is held in callback, and while a UnityAdsAd is shown it is
 * held in pendingPlacement. Ready queues a new UnityAdsAd and settles the fetcher. Errors and bad
 * placement states fail the load or, during a show, release it. Finish, start and click go to the
 * shown ad. Each callback checks the placement id first, because the listener registered with
 * UnityAds also receives other placements' events.
 */
package app.ads;

import android.text.TextUtils;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityAdsListener implements IUnityAdsExtendedListener {
    public AdEventMarker callback;
    public UnityAdsAd pendingPlacement;
    public String placementId;

    public UnityAdsListener(String placement) {
        // Registration happens in the constructor, so every instance starts receiving events at
        // once.
        UnityAds.addListener(this);
        this.placementId = placement;
    }

    public void setPlacement(UnityAdsAd adItem) {
        this.pendingPlacement = adItem;
    }

    @Override
    public void onUnityAdsReady(String adUnitId) {
        // TextUtils.equals treats two nulls as equal and a single null as unequal.
        if (TextUtils.equals(placementId, adUnitId)) {
            AdEventMarker currentCallback = this.callback;
            if (currentCallback != null) {
                UnityInterstitialAd loader = (UnityInterstitialAd) currentCallback;
                loader.loadRequested = false;
                BaseAd ad = new UnityAdsAd(this, loader.placement, loader.slotId, loader);
                ad.setExpiry(loader.timeoutMs);
                ((AdQueue) loader.requestState).add(ad);
                AdLoadable.LoadCallback loadCallback = loader.loadCallback;
                if (loadCallback != null) {
                    loader.loadCallback = null;
                    AdFetcher fetcher = (AdFetcher) loadCallback;
                    if (fetcher.pendingCallback != null) {
                        fetcher.decrementPending();
                    }
                }
                loader.reportLoadTime();
                // Clearing callback at the end means a repeated ready event for this placement
                // queues no second ad.
                this.callback = null;
            }

        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        if (TextUtils.equals(this.placementId, placementId)) {
            UnityAdsAd adInstance = this.pendingPlacement;
            if (adInstance != null) {
                if (adInstance.callback != null) {
                    adInstance.callback.pause();
                    adInstance.reportShow(adInstance.startTime, adInstance.placementId);
                }

            }
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String placementId) {
        if (TextUtils.equals(this.placementId, placementId)) {
            AdEventMarker marker = this.callback;
            if (marker != null) {

                // The SDK's UnityAdsError is wrapped and handed to the waiting loader, which is
                // then released from this listener.
                LoadError loadError = new LoadError(error);
                ((UnityInterstitialAd) marker).handleFailure(loadError);
                this.callback = null;
            } else if (pendingPlacement != null && pendingPlacement.callback != null) {
                // An error while the ad shows is a failed show.
                pendingPlacement.callback.release();
            }

        }
    }

    @Override
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
        // Example: a change from READY to NO_FILL fails a waiting load. A change to WAITING or
        // READY, or a report of an unchanged state, does not.
        if (TextUtils.equals(this.placementId, placementId) && newState != oldState && newState != UnityAds.PlacementState.WAITING && newState != UnityAds.PlacementState.READY) {
            AdEventMarker currentCallback = this.callback;
            if (currentCallback != null) {

                LoadError error = new LoadError(newState);
                ((UnityInterstitialAd) currentCallback).handleFailure(error);
                this.callback = null;
            }

        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        if (TextUtils.equals(this.placementId, placementId)) {
            UnityAdsAd adInstance = this.pendingPlacement;
            if (adInstance != null) {
                if (adInstance.callback != null) {
                    adInstance.callback.onAttached();
                }

                // The ad is detached from its callback and from the listener before the next load
                // starts.
                adInstance.callback = null;
                if (adInstance.unityListener != null) {
                    adInstance.unityListener.setPlacement(null);
                }

                if (adInstance.interstitial != null) {
                    // Finishing a show starts a new load for the next time.
                    adInstance.interstitial.load();
                }
            }
        }
    }

    @Override
    public void onUnityAdsClick(String placementId) {
        if (TextUtils.equals(this.placementId, placementId)) {
            UnityAdsAd adInstance = this.pendingPlacement;
            if (adInstance != null) {
                if (adInstance.callback != null) {
                    adInstance.callback.start();
                    // A click starts the ad's listener and reports through reportLoad with the
                    // show's start time.
                    adInstance.reportLoad(adInstance.startTime, adInstance.placementId);
                }
            }
        }
    }
}
