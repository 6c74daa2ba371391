/*
 * Represents a Unity Ads interstitial placement that can be shown, working through a
 * UnityAdsListener that carries the placement id. attach() shows it only when both the base unit
 * and the Unity placement report ready.
 */
package app.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.unity3d.ads.UnityAds;

import app.ads.manager.AdCallback;

public class UnityAdsAd extends BaseAd implements UnityAdNetwork, AdLoadMarker {
    public final long startTime;
    public final String placementId;
    public UnityAdsListener unityListener;
    public AdCallback callback;
    public final UnityInterstitialAd interstitial;

    public UnityAdsAd(UnityAdsListener listener, String unitId, long startTime, UnityInterstitialAd interstitial) {
        this.unityListener = listener;
        // Clearing the listener's callback detaches it from the load that produced this ad.
        unityListener.callback = null;
        placementId = unitId;
        this.startTime = startTime;
        this.interstitial = interstitial;
    }


    @Override
    public void attach(Activity activity) {
        if (isReady() && unityListener != null) {
            // Set before show so the listener can route this show's events to this ad.
            unityListener.pendingPlacement = this;
            UnityAds.show(activity, unityListener.placementId);
        }
    }

    @Override
    public boolean isReady() {
        boolean ready = super.isReady();
        boolean placementReady = UnityAds.isReady(unityListener.placementId);
        return ready && placementReady;
    }

    @Override
    public void setListener(AdCallback listener) {
        callback = listener;
    }

    @Override
    public String getId() {
        return UnityNetworkName.getName(this);
    }

    @NonNull
    @Override
    public String getAdType() {
        return "uni";
    }
}
