/*
 * Initializes the Vungle SDK from the default config and creates Vungle interstitial, rewarded and
 * banner units by type key. Units are created only after the SDK reports itself initialized; until
 * then a request starts initialization and yields null.
 */
package app.ads;

import app.ads.internal.AdRegistry;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.List;

import org.json.JSONObject;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdInstance;
import app.ads.manager.IntegratedAdView;

public class VungleAdFactory extends AdAdapter {

    @Override
    public String[] getDependencies() {
        // The three type keys createAdUnit handles.
        return new String[] { "vgi", "vgr", "vgb" };
    }

    @Override
    public void initialize(Context context) {
        if (!Vungle.isInitialized()) {
            // Without an app id under "vg" no init is attempted, and later unit requests keep
            // returning null.
            String appId = getDefaultConfig().resolve("vg");
            if (appId != null) {
                // The init callbacks are empty, so success or failure shows only through
                // Vungle.isInitialized() on later calls.
                Vungle.init(appId, AdRegistry.INSTANCE.application, new InitCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(VungleException e) {

                    }

                    @Override
                    public void onAutoCacheAdAvailable(String s) {

                    }
                });
            }
        }
    }

    @Override
    public AdStatus createAdUnit(Context context, String type, String slotId, long timeout, long expiryTime, JSONObject config, JSONObject args, int priority) {
        if (Vungle.isInitialized()) {
            switch (type) {
                case "vgi":
                    // Interstitial and rewarded units get the application context.
                    return new VungleInterstitialAd(context.getApplicationContext(), slotId, timeout, expiryTime);
                case "vgr":
                    return new VungleRewardAd(context.getApplicationContext(), slotId, timeout, expiryTime);
                case "vgb":
                    // With only an Application context the banner is not built; a snapshot of its
                    // settings is returned instead.
                    if (context instanceof Application) {
                        return new AdNetworkManager.AdapterSnapshot(type, slotId, priority, expiryTime, config, args);
                    }
                    return new VungleBannerAd2(context, slotId, timeout, expiryTime);
            }
          } else {
            // A request before init starts it and gets null; callers must ask again once init is
            // done.
            initialize(context);
          }
          // Also reached for any type other than the three above.
          return null;
    }

    @Override
    public void renderAd(Activity activity, @NonNull AdInstance ad, IntegratedAdView container, View adIconView, TextView adTitle, TextView adText, ViewGroup adMediaView, ViewGroup contentSection, TextView callToAction, ViewGroup adChoicesContainer, List<View> views, IntegratedAdView.NativeAdBinder binder) {
        // Only banners are rendered here; other ad types are left alone.
        if ("vgb".equals(ad.getAdType())) {
            ((VungleBannerAd) ad).bindNativeAd(activity, container, adIconView, adTitle, adText, adMediaView, contentSection, callToAction, adChoicesContainer, views, binder);
        }
    }
}
