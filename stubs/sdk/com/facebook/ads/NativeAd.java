// Stand-in for the Facebook Audience Network's NativeAd: loads the assets of one native ad for its
// placement; registering views logs the impression, and a tap on a registered view is a click.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private final List<View> registered = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener l) {
        listener = l;
    }

    public void loadAd() {
        AudienceNetworkStandIn.load(this, placementId, () -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
                listener.onMediaDownloaded(this);
            }
        }, listener);
    }

    public String getAdvertiserName() {
        return loaded ? "Ad " + placementId : null;
    }

    public String getAdBodyText() {
        return loaded ? "A native ad of the Audience Network stand-in." : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
        registerViewForInteraction(view, mediaView, null, clickableViews);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
        unregisterView();
        for (View v : clickableViews) {
            v.setOnClickListener(c -> {
                if (listener != null) listener.onAdClicked(this);
            });
            registered.add(v);
        }
        AudienceNetworkStandIn.post(() -> {
            if (listener != null) listener.onLoggingImpression(this);
        });
    }

    public void unregisterView() {
        for (View v : registered) {
            v.setOnClickListener(null);
        }
        registered.clear();
    }
}
