/*
 * Receives Unity Ads events for one rewarded placement and routes them to either the loading unit
 * or the shown ad. While loadCallback is set, ready, error and state-change events complete that
 * load and clear it; while callback is set, start, click, error and finish events drive the shown
 * ad's listener and reports. Each method first compares the event's placement id with its own, so
 * events for other placements are ignored.
 */
package app.ads;

import android.text.TextUtils;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdCallback;

public class UnityAdsListener2 implements IUnityAdsExtendedListener {
    public String placementId;
    public UnityRewardedAd callback;
    public UnityRewardedLoader loadCallback;
    public UnityAdsListener2(String placementId) {
        this.placementId = placementId;
        // The listener is added to Unity Ads itself, so it hears events for every placement; hence
        // the id checks.
        UnityAds.addListener(this);
    }
    public void setCallback(UnityRewardedAd callback) {
        this.callback = callback;
    }
    @Override
    public void onUnityAdsClick(String placementId) {
        // TextUtils.equals is null-safe, so a null id on either side fails the match.
        if (TextUtils.equals(this.placementId, placementId)) {
            if (callback != null) {
                AdCallback c = callback.listener;
                if (c != null) {
                    c.start();
                    // Clicks are reported only when the shown ad has a listener.
                    callback.reportLoad(callback.loadTime, callback.placement);
                }
            }
        }
    }

    @Override
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
        // A real change to any state other than WAITING or READY, such as NO_FILL, counts as a
        // failed load; an unchanged state is ignored.
        if (TextUtils.equals(this.placementId, placementId) && newState != oldState
                && newState != UnityAds.PlacementState.WAITING && newState != UnityAds.PlacementState.READY) {
            if (loadCallback != null) {
                LoadError error = new LoadError(newState);
                ((UnityRewardedLoader) loadCallback).onLoadError(error);
                // Cleared after reporting, so only one failure or ready event ends a load.
                loadCallback = null;
            }
        }
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        if (TextUtils.equals(this.placementId, placementId)) {
            if (loadCallback != null) {
                UnityRewardedLoader parent = (UnityRewardedLoader) loadCallback;
                parent.loading = false;
                // The new rewarded ad keeps this listener, so its later show events come back
                // here.
                BaseAd ad = new UnityRewardedAd(this, parent.placement, parent.slotId, parent);
                ad.setExpiry(parent.timeoutMs);
                ((AdQueue) parent.requestState).add(ad);
                if (parent.callback != null) {
                    AdLoadable.LoadCallback listener = parent.callback;
                    parent.callback = null;
                    AdFetcher pending = (AdFetcher) listener;
                    if (pending.pendingCallback != null) {
                        pending.decrementPending();
                    }
                }
                parent.reportLoadTime();
                loadCallback = null;
            }
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        if (TextUtils.equals(this.placementId, placementId)) {
            if (callback != null) {
                AdCallback c = callback.listener;
                if (c != null) {
                    // Start pauses the listener and then reports the show.
                    c.pause();
                    callback.reportShow(callback.loadTime, callback.placement);
                }
            }
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
        if (TextUtils.equals(this.placementId, placementId)) {
            if (loadCallback != null) {
                LoadError error = new LoadError(unityAdsError);
                ((UnityRewardedLoader) loadCallback).onLoadError(error);
                loadCallback = null;
            } else if (callback != null && callback.listener != null) {
                // An error while the ad shows is a failed show.
                callback.listener.release();
            }
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        if (TextUtils.equals(this.placementId, placementId)) {
            if (callback != null) {
                // Only COMPLETED counts as finished; SKIPPED or ERROR give false.
                boolean finish = finishState == UnityAds.FinishState.COMPLETED;
                UnityRewardedAd c = callback;
                if (c.listener != null) {
                    c.listener.setMuted(finish);
                }
                c.showRequested = finish;
                c = callback;
                if (c.listener != null) {
                    // The listener is told the show ended and then dropped, so a repeated finish
                    // event reaches no listener.
                    c.listener.onAttached();
                }
                c.listener = null;
                if (c.showHolder != null) {
                    c.showHolder.setCallback(null);
                }
                if (c.options != null) {
                    // options.load() starts the next load before the outcome is tracked.
                    c.options.load();
                }
                c.getId();
                // The finish flag set above goes into the tracked event.
                AdAdapter.trackFlag(c.loadTime, c.placement, "unr", c.showRequested, "un");
            }
        }
    }
}
