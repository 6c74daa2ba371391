package app.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;

import app.ads.manager.AdCallback;

/**
 * A loaded IronSource rewarded video ("icr"). Showing registers it with its bridge, whose events
 * then reach callback.
 */
public class IronSourceAd extends BaseAd implements AdSource, AdStateMarker, AdMarker3 {
    public IronSourceBridge bridge;
    public final String placement;
    public final long slotId;
    public final IronSourceInterstitialAd loader;
    public AdCallback callback;
    public boolean rewarded;

    public IronSourceAd(IronSourceBridge bridge, String placement, long slotId, IronSourceInterstitialAd loader) {
        this.bridge = bridge;
        this.placement = placement;
        this.slotId = slotId;
        this.loader = loader;
    }

    @Override
    public void attach(Activity activity) {
        if (isReady()) {
            // Registered before the show, so the SDK's events for the key reach this ad.
            bridge.registerAd(this);
            IronSource.f(bridge.placementKey);
        }
    }

    @Override
    public boolean isReady() {
        return super.isReady() && IronSource.b(bridge.placementKey);
    }

    @Override
    public void setListener(AdCallback listener) {
        callback = listener;
    }

    @Override
    public String getId() {
        return IcTagResolver.tagOf(this);
    }

    @NonNull
    @Override
    public String getAdType() {
        return "icr";
    }
}
