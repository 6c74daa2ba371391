/*
 * Wraps an AdMob interstitial that finished loading so it can be shown and queried as a queued ad.
 * The constructor takes the SDK ad from the owner and clears the owner's loadOwner link, and
 * attach() points the owner at this ad before showing it.
 */
package app.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.InterstitialAd;

import app.ads.manager.AdCallback;

public class AdMobInterstitialAd3 extends BaseAd implements NamedAd2, AdLoadMarker {
    public final long startTime;
    public final String placementId;
    public final InterstitialAd interstitial;
    public final AdMobInterstitialAd owner;
    public AdCallback callback;
    public final AdmobInterstitialAd2 loader;

    public AdMobInterstitialAd3(AdMobInterstitialAd owner, String unitId, long timeout, AdmobInterstitialAd2 loader) {
        owner.loadOwner = null;
        interstitial = owner.ad;
        this.owner = owner;
        placementId = unitId;
        startTime = timeout;
        this.loader = loader;
    }

    @Override
    public void attach(Activity activity) {
        if (owner != null) {
            // Set before show() so the owner already points at this ad when the SDK reports
            // display events.
            owner.owner = this;
        }
        interstitial.show();
    }

    @Override
    public boolean isReady() {
        boolean ready = super.isReady();
        boolean loaded = interstitial.isLoaded();
        // Both checks must pass: the base readiness and the SDK's own loaded flag.
        return ready && loaded;
    }
    @Override
    public void setListener(AdCallback listener) {
        callback = listener;
    }

    @Override
    public String getId() {
        return AdNetworkNames.getNetworkName(this);
    }

    @NonNull
    @Override
    public String getAdType() {
        return "ambi";
    }
}
