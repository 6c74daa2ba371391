/*
 * Vungle banner loader. loadVungleAd requests a standard banner with this loader as callback. Each
 * onAdLoaded queues a VungleBannerAd on requestState, using the loader's timeout as expiry.
 * isLoaded always reports true.
 */
package app.ads;

import android.content.Context;

import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;

public class VungleBannerAd2 extends VungleAd<VungleBannerAd> {
    public VungleBannerAd2(Context context, String placement, long slotId, long timeout) {
        super(context, placement, slotId, timeout);
    }

    @Override
    public void onAdLoaded(String placementId, long creationTs) {

        VungleBannerAd vungleBannerAd = new VungleBannerAd(placementId, creationTs);
        vungleBannerAd.setExpiry(timeoutMs);
        ((AdQueue) requestState).add(vungleBannerAd);
    }

    @Override
    public void reset() {
        // The base reset runs first, and loading is cleared after it.
        super.reset();
        // reset() also ends the loading state.
        loading = false;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public void loadVungleAd() {
        Banners.loadBanner(placement, AdConfig.AdSize.BANNER, this);
    }

    @Override
    public String getType() {
        return "vgb";
    }
}
