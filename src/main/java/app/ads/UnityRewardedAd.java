/*
 * A loaded Unity rewarded ad. Construction detaches the holder's load callback. attach() shows the
 * placement only when the ad is ready, routing the holder's callback to this object first.
 */
package app.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.unity3d.ads.UnityAds;

import app.ads.manager.AdCallback;

public class UnityRewardedAd extends BaseAd implements UnityAdNetwork, AdMarker3 {
    public final String placement;
    public final UnityRewardedLoader options;
    public final long loadTime;
    public UnityAdsListener2 showHolder;
    public AdCallback listener;
    public boolean showRequested;

    public UnityRewardedAd(UnityAdsListener2 holder, String placement, long loadTime, UnityRewardedLoader options) {
        showRequested = false;
        showHolder = holder;
        holder.loadCallback = null;
        this.placement = placement;
        this.loadTime = loadTime;
        this.options = options;
    }

    @Override
    public void attach(Activity activity) {
        // Nothing is shown when the ad has expired or Unity reports the placement unavailable.
        if (!isReady())
            return;
        UnityAdsListener2 holder = showHolder;
        if (holder == null)
            return;

        // Set before UnityAds.show, so the holder points at this ad when showing starts.
        holder.callback = this;
        UnityAds.show(activity, holder.placementId);
    }

    @Override
    public boolean isReady() {
        // Requires both the setExpiry window and UnityAds.isReady for the holder's placement;
        // showHolder must be non-null here.
        boolean notExpired = super.isReady();
        boolean unityReady = UnityAds.isReady(showHolder.placementId);
        return notExpired && unityReady;
    }

    @Override
    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    @Override
    public String getId() {
        return UnityNetworkName.getName(this);
    }

    @NonNull
    @Override
    public String getAdType() {
        return "unr";
    }
}
