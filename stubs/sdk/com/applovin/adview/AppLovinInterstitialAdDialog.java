// Stand-in for AppLovin's AppLovinInterstitialAdDialog: showing a loaded ad displays and hides it.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinStandIn;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;

    public void setAdClickListener(AppLovinAdClickListener l) {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener l) {
        displayListener = l;
    }

    public void setAdLoadListener(AppLovinAdLoadListener l) {
    }

    public void showAndRender(AppLovinAd ad) {
        AppLovinStandIn.post(() -> {
            if (displayListener == null) return;
            displayListener.adDisplayed(ad);
            displayListener.adHidden(ad);
        });
    }
}
