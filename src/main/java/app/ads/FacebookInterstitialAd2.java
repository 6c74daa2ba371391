/*
 * A loaded Facebook interstitial ready to be shown, reported under type "fbki". It keeps the SDK
 * InterstitialAd taken from its FacebookInterstitialRequest, and attach shows it only while
 * isReady holds.
 */
package app.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.ads.InterstitialAd;

import app.ads.manager.AdCallback;

public class FacebookInterstitialAd2 extends BaseAd implements AdNetworkInfo, AdLoadMarker {
    public final InterstitialAd interstitial;
    public final FacebookInterstitialLoader trackingInfo;
    public final String placementId;
    public final long timeout;
    public FacebookInterstitialRequest owner;
    public AdCallback callback;

    public FacebookInterstitialAd2(FacebookInterstitialRequest loader, String placement, long timeout, FacebookInterstitialLoader tracker)
    {
        owner = loader;
        interstitial = loader.interstitialAd;
        placementId = placement;
        this.timeout = timeout;
        trackingInfo = tracker;
    }

    @Override
    public void attach(Activity activity)
    {
        if (isReady()) {

            FacebookInterstitialRequest currentLoader = this.owner;
            if (currentLoader != null) {
                // The request records this object as its activeAd before show() is called.
                currentLoader.activeAd = this;
            }
            interstitial.show();
        }
    }

    @Override
    public boolean isReady()
    {
        boolean ready = super.isReady();
        boolean invalid = interstitial.isAdInvalidated();
        // Ready needs both the base check and an ad the SDK has not invalidated. If either fails,
        // attach does nothing.
        return ready && !invalid;
    }

    @Override
    public void setListener(AdCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public String getId()
    {
        return FacebookNames.networkName(this);
    }

    @NonNull
    @Override
    public String getAdType()
    {
        return "fbki";
    }
}
