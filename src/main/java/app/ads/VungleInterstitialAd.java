package app.ads;

import android.content.Context;

public class VungleInterstitialAd extends VungleAd<VungleRewardedAd> {

    public VungleInterstitialAd(Context context, String placement, long timeoutMillis, long slot) {
        super(context, placement, timeoutMillis, slot);
    }

    /**
     * Each loaded placement becomes a queued ad whose expiry is timeoutMillis counted from now.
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
