/*
 * Network adapter for the Facebook Audience Network SDK. createAdUnit initializes the SDK once,
 * then maps a network code to a loader built on the application context. renderAd hands a loaded
 * ad to the bindNativeAd of its concrete class. getDependencies returns the same five codes that
 * createAdUnit handles.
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

import com.facebook.ads.AudienceNetworkAds;

import java.util.List;

import org.json.JSONObject;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdInstance;
import app.ads.manager.IntegratedAdView;

public class FacebookAdNetwork extends AdAdapter {
    public volatile boolean initialized = false;

    @Override
    public AdStatus createAdUnit(Context context, String network, String placement, long slotId, long timeout, JSONObject adUnit, JSONObject serverData, int priority)
    {
        // Runs before any loader is created, so the SDK is set up even for codes that turn out to
        // be unknown.
        initialize(context);
        switch (network)
        {
            case "fbki":
                // Loaders get the application context, so they do not hold on to the Activity that
                // asked for them.
                return new FacebookInterstitialLoader(context.getApplicationContext(), placement, slotId, timeout);

            case "fbkr":
                return new FacebookRewardedAd2(context.getApplicationContext(), placement, slotId, timeout);
            case "fbkb2":
                return new FacebookInterstitialAd(context.getApplicationContext(), placement, slotId, timeout);
            case "fbkb":
                return new FacebookNativeBannerLoader(context.getApplicationContext(), placement, slotId, timeout);
            case "fbkn":
                return new FacebookNativeLoader(context.getApplicationContext(), placement, slotId, timeout);

            // An unknown code gives null, which AdNetworkManager.refreshContext drops through its
            // instanceof check.
            default:
                return null;
        }
    }

    @Override
    public void renderAd(Activity activity, @NonNull AdInstance adUnit, IntegratedAdView integratedAdView, View actionView, TextView titleView, TextView messageView, ViewGroup iconContainer, ViewGroup mediaContainer, TextView callToActionView, ViewGroup optionsContainer, List<View> clickableViews, IntegratedAdView.NativeAdBinder binder) {
        // Any other AdInstance is left unrendered, with no error.
        if (adUnit instanceof FacebookNativeAd3) {
            ((FacebookNativeAd3)adUnit).bindNativeAd(activity, integratedAdView, actionView, titleView, messageView, iconContainer, mediaContainer, callToActionView, optionsContainer, clickableViews, binder);
        } else if (adUnit instanceof FacebookNativeAd) {
            ((FacebookNativeAd)adUnit).bindNativeAd(activity, integratedAdView, actionView, titleView, messageView, iconContainer, mediaContainer, callToActionView, optionsContainer, clickableViews, binder);
        } else if (adUnit instanceof FacebookBannerAd) {
            ((FacebookBannerAd)adUnit).bindNativeAd(activity, integratedAdView, actionView, titleView, messageView, iconContainer, mediaContainer, callToActionView, optionsContainer, clickableViews, binder);
        }

    }

    @Override
    public void initialize(Context context)
    {
        // The volatile flag makes a completed initialization visible to other threads. It is set
        // only after AudienceNetworkAds.initialize returns.
        if (!initialized) {

            // Any context that is not an Application is replaced by the registry's application.
            if(!(context instanceof Application)) {
                context = AdRegistry.INSTANCE.application;
            }
            AudienceNetworkAds.initialize(context.getApplicationContext());
            initialized = true;

        }

    }

    @Override
    public String[] getDependencies()
    {
        return new String[]{"fbkn", "fbkb", "fbkr", "fbki", "fbkb2"};
    }
}
