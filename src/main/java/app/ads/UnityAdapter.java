/*
 * Unity Ads adapter that initializes the SDK from the "un" config key and maps type strings to ad
 * units. Initialization needs an Activity, so with any other context it is tried again on each
 * createAdUnit call. "unr" and "uni" units get the application context. "unb" returns a snapshot
 * for Application contexts and otherwise a unit bound to the given context.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.unity3d.ads.UnityAds;

import java.util.List;

import org.json.JSONObject;

import app.ads.manager.AdAdapter;
import app.ads.manager.IntegratedAdView;
import app.ads.manager.AdInstance;

public class UnityAdapter extends AdAdapter {

    /**
     * Volatile so a value set by one thread is visible to createAdUnit on another thread.
     */
    public volatile boolean initialized = false;

    @Override
    public String[] getDependencies() {
        return new String[]{"unr", "uni", "unb"};
    }

    @Override
    public AdStatus createAdUnit(Context context, String type, String placement, long slotId, long timeout, JSONObject config, JSONObject extras, int order) {
        // Units are created even when initialization could not run for this context.
        initialize(context);
        switch (type) {
            case "unr":
                return new UnityRewardedLoader(context.getApplicationContext(), placement, slotId, timeout);
            case "uni":
                return new UnityInterstitialAd(context.getApplicationContext(), placement, slotId, timeout);
            case "unb":
                if (context instanceof Application) {
                    return new AdNetworkManager.AdapterSnapshot(type, placement, order, timeout, config, extras);
                }
                return new UnityRewardAd(context, placement, slotId, timeout);

        }
        return null;
    }

    @Override
    public void initialize(Context context) {
        if (initialized) {
            return;
        }

        String id = AdAdapter.getDefaultConfig().resolve("un");
        // The false argument turns test mode off.
        if (context instanceof Activity && !TextUtils.isEmpty(id)) {
            UnityAds.initialize((Activity) context, id, false, true);
            // Set as soon as the initialize call returns, without waiting for a completion
            // callback.
            initialized = true;
        }
    }

    @Override
    public void renderAd(Activity activity, @NonNull AdInstance ad, IntegratedAdView view, View mediaView, TextView title, TextView body, ViewGroup iconView, ViewGroup mediaRoot, TextView cta, ViewGroup adOptions, List<View> clickTargets, IntegratedAdView.NativeAdBinder binder) {
        // Ads that are not IntegratedAdRenderer instances are ignored.
        if(ad instanceof IntegratedAdRenderer) {
            ((IntegratedAdRenderer) ad).bindNativeAd(activity, view, mediaView, title, body, iconView, mediaRoot, cta, adOptions, clickTargets, binder);
        }
    }
}
