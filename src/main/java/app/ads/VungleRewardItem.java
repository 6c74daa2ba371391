package app.ads;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Vungle rewarded ad of type "vgr": played like VungleRewardedAd, and a completed view is the
 * reward, told before the close.
 */
public class VungleRewardItem extends VungleRewardedAd implements AdMarker3 {

    public VungleRewardItem(String placementId, long loadTime, VungleRewardAd loader) {
        super(placementId, loadTime, loader);
    }

    @NonNull
    @Override
    public String getAdType() {
        return "vgr";
    }

    @Override
    public void onAdEnd(String s, boolean isCompleted, boolean isCTAClicked) {
        if (listener != null && TextUtils.equals(placementId, s)) {
            listener.setMuted(isCompleted);
        }
        super.onAdEnd(s, isCompleted, isCTAClicked);
    }
}
