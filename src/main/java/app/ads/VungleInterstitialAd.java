package app.ads;

import android.content.Context;

public class VungleInterstitialAd extends VungleAd<VungleRewardedAd> {

    public VungleInterstitialAd(Context context, String placement, long slotId, long timeoutMs) {
        super(context, placement, slotId, timeoutMs);
    }

    /**
     * Each loaded placement becomes a queued ad whose expiry is timeoutMs counted from now.
     */
    @Override
    public void onAdLoaded(String loadedPlacementId, long loadStartTime) {
        BaseAd ad = new VungleRewardedAd(loadedPlacementId, loadStartTime, this);
        ad.setExpiry(timeoutMs);
        ((AdQueue) requestState).add(ad);
    }

    @Override
    public String getType() {
        return "vgi";
    }
}
