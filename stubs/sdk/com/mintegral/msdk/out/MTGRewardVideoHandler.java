// Stand-in for Mintegral's MTGRewardVideoHandler: loads a rewarded video for its unit; a loaded
// video shows once (shown, then closed as completed with the reward), else the show fails.
package com.mintegral.msdk.out;

import android.content.Context;

public class MTGRewardVideoHandler {
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener l) {
        listener = l;
    }

    public void load() {
        MintegralStandIn.load(unitId, () -> {
            ready = true;
            if (listener != null) listener.onVideoLoadSuccess(unitId);
        }, m -> {
            if (listener != null) listener.onVideoLoadFail(m);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
        boolean shown = ready;
        ready = false;
        MintegralStandIn.post(() -> {
            if (listener == null) return;
            if (!shown) {
                listener.onShowFail("no video loaded");
                return;
            }
            listener.onAdShow();
            listener.onAdClose(true, rewardId, 1);
        });
    }
}
