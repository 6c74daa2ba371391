/*
 * Wrapper for a loaded AppLovin interstitial. Constructing it links the listener holder back to
 * this ad. attach shows the holder's last received ad through the holder's dialog when isReady
 * reports true; the activity argument is not used.
 */
package app.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinAd;

import app.ads.manager.AdCallback;

public class AppLovinInterstitialAd2 extends BaseAd implements AdAttachable, AdLoadMarker {

    public final String unitId;
    public final long timeout;
    public AppLovinInterstitialListener appLovinHolder;
    public AdCallback adData;
    public final ZoneInterstitialAd listener;

    public AppLovinInterstitialAd2(AppLovinInterstitialListener src, String unitId, long timeout, ZoneInterstitialAd listener) {
        appLovinHolder = src;
        // Back-reference from the holder, so the holder can reach this ad.
        src.ad = this;
        this.unitId = unitId;
        this.timeout = timeout;
        this.listener = listener;
    }

    @Override
    public void attach(Activity activity) {
        if (isReady()) {
            AppLovinInterstitialListener appLovinListener = appLovinHolder;
            AppLovinAd ad = appLovinListener.lastAd;
            // When no ad has been received, attach shows nothing.
            if(ad != null) {
                appLovinListener.dialog.showAndRender(ad);
            }
        }
    }

    @Override
    public void setListener(AdCallback listener) {
        this.adData = listener;
    }

    @Override
    public String getId() {
        return AdKeyResolverUtil.networkName(this);
    }

    @NonNull
    @Override
    public String getAdType() {
        return "api";
    }
}
