// Stand-in for Mintegral's MTGInterstitialVideoHandler: loads an interstitial video for its unit; a
// loaded video shows once (shown, completed, closed), else the show fails.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

import com.mintegral.msdk.out.MintegralStandIn;

/**
 * Unlike Mintegral's handler, this stub fetches and plays no video. Once a video is loaded, show
 * reports it shown, completed and closed straight away, and the Context is ignored.
 */
public class MTGInterstitialVideoHandler {
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(InterstitialVideoListener l) {
        listener = l;
    }

    public void load() {
        MintegralStandIn.load(unitId, () -> {
            ready = true;
            if (listener != null) {
                listener.onLoadSuccess(unitId);
                listener.onVideoLoadSuccess(unitId);
            }
        }, m -> {
            if (listener != null) listener.onVideoLoadFail(m);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        boolean shown = ready;
        ready = false;
        MintegralStandIn.post(() -> {
            if (listener == null) return;
            if (!shown) {
                listener.onShowFail("no video loaded");
                return;
            }
            listener.onAdShow();
            listener.onVideoComplete(unitId);
            listener.onAdClose(true);
        });
    }
}
