/*
 * AppLovin adapter. It builds one shared SDK instance from the "ap" key in the default config,
 * starts SDK initialization and maps type strings to ad unit classes. createAdUnit returns a
 * snapshot for Application contexts. Otherwise it returns a concrete unit only after the SDK's
 * callback has set initialized, and null before that or for unknown types. renderAd forwards
 * binding to AppLovin native or banner ads.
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

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.List;

import org.json.JSONObject;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdInstance;
import app.ads.manager.IntegratedAdView;

public class AppLovinAdapter extends AdAdapter {

    /**
     * Static, so all adapter instances share it; it stays null while the key is empty, and getSdk
     * then tries again on each call.
     */
    public static AppLovinSdk sdk;

    public static AppLovinSdk getSdk(Context context) {

        if (sdk == null) {
            String key = AdAdapter.getDefaultConfig().resolve("ap");

            if (!TextUtils.isEmpty(key)) {

                sdk = AppLovinSdk.getInstance(key, new AppLovinSdkSettings(), context.getApplicationContext());
            }
        }
        return sdk;
    }

    /**
     * Volatile because it is written by the SDK's init callback and read by createAdUnit, which
     * may run on different threads.
     */
    public volatile boolean initialized = false;

    @Override
    public String[] getDependencies() {
        return new String[]{"apr", "api", "apb","apn"};
    }


    @Override
    public void initialize(Context context) {

        // Returns early only after the callback has fired; until then each call runs initializeSdk
        // again.
        if (initialized) {
            return;
        }

        AppLovinSdk sdk = getSdk(context);

        if (sdk != null) {
            sdk.initializeSdk(this::onSdkInitialized);
        }
    }

    private void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
            initialized = true;
    }


    @Override
    public AdStatus createAdUnit(Context context, String type, String placementId, long slotId, long timeout, JSONObject config, JSONObject extras, int order) {

        // If initialization has not yet completed, the check below fails and this call returns
        // null; a later call after the callback succeeds.
        initialize(context);
        if (context instanceof Application) {
            // The snapshot carries only the request parameters; no network object is created for
            // an Application context.
            return new AdNetworkManager.AdapterSnapshot(type, placementId, order, timeout, config, extras);
        }
        if(initialized) {
            switch(type) {
                case "api":
                    return new ZoneInterstitialAd(context, placementId, slotId, timeout);
                case "apb":
                    return new ApplovinBannerAd(context, placementId, slotId, timeout);
                case "apn":
                    return new ApnAdLoader(context, placementId, slotId, timeout);
                case "apr":
                    return new PreloadAdLoader(context, placementId, slotId, timeout);
                default:
                    return null;
            }
        }

        return null;
    }

    @Override
    public void renderAd(Activity activity, @NonNull AdInstance ad, IntegratedAdView view, View mediaView, TextView title, TextView body, ViewGroup iconView, ViewGroup mediaRoot, TextView cta, ViewGroup adOptions, List<View> clickTargets, IntegratedAdView.NativeAdBinder binder) {
         // Ad instances of any other type are ignored.
         if(ad instanceof  AppLovinNativeAdSource) {
             ((AppLovinNativeAdSource) ad).bindNativeAd(activity, view, mediaView, title, body, iconView, mediaRoot, cta, adOptions, clickTargets, binder);
         } else if(ad instanceof  AppLovinBannerAd2) {
             ((AppLovinBannerAd2) ad).bindNativeAd(activity, view, mediaView, title, body, iconView, mediaRoot, cta, adOptions, clickTargets, binder);
         }
    }
}
