// Stand-in for the Facebook Audience Network's AdView: a plain banner view that loads through its
// listener, logs an impression once it is on screen after a load, and reports taps as clicks.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean impressionLogged;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight((int) (size.height * context.getResources().getDisplayMetrics().density));
        setOnClickListener(v -> {
            if (loaded && listener != null) listener.onAdClicked(this);
        });
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    public void loadAd() {
        AudienceNetworkStandIn.load(this, placementId, () -> {
            loaded = true;
            impressionLogged = false;
            if (listener != null) listener.onAdLoaded(this);
            if (isAttachedToWindow()) logImpression();
        }, listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) logImpression();
    }

    private void logImpression() {
        if (impressionLogged) return;
        impressionLogged = true;
        AudienceNetworkStandIn.post(() -> {
            if (listener != null) listener.onLoggingImpression(this);
        });
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
