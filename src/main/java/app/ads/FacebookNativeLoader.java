package app.ads;

import android.content.Context;

/**
 * Loader for type "fbkn": loads like the "fbkb" loader, and queues FacebookNativeAd3 items.
 */
public class FacebookNativeLoader extends FacebookNativeBannerLoader {

    public FacebookNativeLoader(Context context, String placement, long slotId, long timeout) {
        super(context, placement, slotId, timeout);
    }

    @Override
    public BaseAd wrap(FacebookNativeAd2 loaded) {
        return new FacebookNativeAd3(loaded, placement, slotId);
    }

    @Override
    public String getType() {
        return "fbkn";
    }
}
