// Stand-in for AppLovin's AppLovinIncentivizedInterstitial: preloads one rewarded ad of its zone;
// showing it displays it, plays the video to the end (the reward) and hides it.
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinStandIn;

public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private AppLovinAd preloaded;

    private AppLovinIncentivizedInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId);
    }

    public void preload(AppLovinAdLoadListener listener) {
        AppLovinStandIn.load(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                preloaded = ad;
                if (listener != null) listener.adReceived(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) listener.failedToReceiveAd(errorCode);
            }
        });
    }

    /** Shows the preloaded ad once; with none, nothing shows. */
    public void show(Activity activity, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener playback,
                     AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
        AppLovinAd ad = preloaded;
        if (ad == null) return;
        preloaded = null;
        AppLovinStandIn.post(() -> {
            if (display != null) display.adDisplayed(ad);
            if (playback != null) {
                playback.videoPlaybackBegan(ad);
                playback.videoPlaybackEnded(ad, 100, true);
            }
            if (display != null) display.adHidden(ad);
        });
    }
}
