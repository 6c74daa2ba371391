/*
 * Adapter for AdMob under four type codes. AdRegistry.Adapters.register maps each code from
 * getDependencies to this adapter. createAdUnit then builds the loader for a code, and renderAd
 * binds a loaded ad into the integrated view.
 */
package app.ads.internal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import org.json.JSONObject;

import app.ads.AdMobInterstitialAd2;
import app.ads.AdMobRewardedAd;
import app.ads.AdStatus;
import app.ads.AdmobInterstitialAd;
import app.ads.AdmobInterstitialAd2;
import app.ads.IntegratedAdRenderer;
import app.ads.manager.AdAdapter;
import app.ads.manager.AdInstance;
import app.ads.manager.IntegratedAdView;

/**
 * The AdMob adapter: creates the loaders of "ambi", "ambr", "ambb" and "ambn". AdMob needs no
 * app key, so there is nothing to initialize.
 */
public class FallbackAdapter extends AdAdapter {

    @Override
    public String[] getDependencies() {
        // Every code listed here is registered to this adapter, so each one needs a case in
        // createAdUnit, or a request for it gets null.
        return new String[]{"ambi", "ambr", "ambb", "ambn"};
    }

    @Override
    public void initialize(Context context) {
    }

    @Override
    public AdStatus createAdUnit(Context context, String type, String placement, long slotId, long timeout, JSONObject config, JSONObject extras, int order) {
        // "ambi" and "ambr" get the application context; "ambb" and "ambn" get the context exactly
        // as the caller passed it.
        switch (type) {
            case "ambi":
                // With the application context, this loader keeps no reference to an activity.
                return new AdmobInterstitialAd2(context.getApplicationContext(), placement, slotId, timeout);
            case "ambr":
                return new AdMobRewardedAd(context.getApplicationContext(), placement, slotId, timeout);
            case "ambb":
                return new AdMobInterstitialAd2(context, placement, slotId, timeout);
            case "ambn":
                return new AdmobInterstitialAd(context, placement, slotId, timeout);
        }
        // Unknown types yield null.
        return null;
    }

    /**
     * Binding is left to the ad itself, with every view handed on unchanged.
     */
    @Override
    public void renderAd(Activity activity, @NonNull AdInstance ad, IntegratedAdView view, View mediaView, TextView title, TextView body, ViewGroup iconView, ViewGroup mediaRoot, TextView cta, ViewGroup adOptions, List<View> clickTargets, IntegratedAdView.NativeAdBinder binder) {
        // Ads that are not an IntegratedAdRenderer are left unbound.
        if (ad instanceof IntegratedAdRenderer) {
            ((IntegratedAdRenderer) ad).bindNativeAd(activity, view, mediaView, title, body, iconView, mediaRoot, cta, adOptions, clickTargets, binder);
        }
    }
}
