// Stand-in for AppLovin's AppLovinAdView: a plain banner view that loads the next ad of its zone,
// reports it displayed once it is on screen after a load, and reports taps as clicks.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinStandIn;

public class AppLovinAdView extends FrameLayout {
    private final String zoneId;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAd ad;
    private AppLovinAd displayed;

    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        this.zoneId = zoneId;
        setMinimumHeight((int) (size.height * context.getResources().getDisplayMetrics().density));
        setOnClickListener(v -> {
            if (ad != null && clickListener != null) clickListener.adClicked(ad);
        });
    }

    public void setAdClickListener(AppLovinAdClickListener l) {
        clickListener = l;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener l) {
        displayListener = l;
    }

    public void setAdLoadListener(AppLovinAdLoadListener l) {
        loadListener = l;
    }

    public void loadNextAd() {
        AppLovinStandIn.load(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                if (loadListener != null) loadListener.adReceived(received);
                if (isAttachedToWindow()) display();
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (loadListener != null) loadListener.failedToReceiveAd(errorCode);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        display();
    }

    private void display() {
        AppLovinAd current = ad;
        if (current == null || current == displayed) return;
        displayed = current;
        AppLovinStandIn.post(() -> {
            if (displayListener != null) displayListener.adDisplayed(current);
        });
    }

    public void destroy() {
        ad = null;
        clickListener = null;
        displayListener = null;
        loadListener = null;
    }
}
