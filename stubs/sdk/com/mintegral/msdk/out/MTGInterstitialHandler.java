// Stand-in for Mintegral's MTGInterstitialHandler: preloads an interstitial for the "unit_id" of its
// properties; a loaded one shows once (shown, then closed), else the show fails.
package com.mintegral.msdk.out;

import android.content.Context;

import java.util.Map;

public class MTGInterstitialHandler {
    private final String unitId;
    private InterstitialListener listener;
    private boolean ready;

    public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
        Object id = properties.get("unit_id");
        unitId = id == null ? null : id.toString();
    }

    public void setInterstitialListener(InterstitialListener l) {
        listener = l;
    }

    public void preload() {
        MintegralStandIn.load(unitId, () -> {
            ready = true;
            if (listener != null) listener.onInterstitialLoadSuccess();
        }, m -> {
            if (listener != null) listener.onInterstitialLoadFail(m);
        });
    }

    /**
     * No ad screen opens here, unlike the SDK's full-screen interstitial: a loaded ad reports
     * shown and then closed in one posted task.
     */
    public void show() {
        boolean shown = ready;
        ready = false;
        MintegralStandIn.post(() -> {
            if (listener == null) return;
            if (!shown) {
                listener.onInterstitialShowFail("no interstitial loaded");
                return;
            }
            listener.onInterstitialShowSuccess();
            listener.onInterstitialClosed();
        });
    }
}
