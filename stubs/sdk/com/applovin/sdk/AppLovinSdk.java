// Stand-in for AppLovin's AppLovinSdk: one instance per SDK key; initialisation answers at once, and
// the ad and native ad services load through it.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAdService;

import java.util.HashMap;
import java.util.Map;

public final class AppLovinSdk {
    private static final Map<String, AppLovinSdk> INSTANCES = new HashMap<>();

    private final AppLovinAdService adService = new AppLovinAdService();
    private final AppLovinNativeAdService nativeAdService = new AppLovinNativeAdService();

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = INSTANCES.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk();
            INSTANCES.put(sdkKey, sdk);
        }
        return sdk;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public AppLovinNativeAdService getNativeAdService() {
        return nativeAdService;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
