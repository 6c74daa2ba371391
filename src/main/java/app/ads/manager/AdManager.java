/*
 * Sets up the ad stack once per process. initialize stores the application, image loader and event
 * sink in the shared registry, registers one adapter per network plus a fallback, starts an
 * asynchronous config fetch and records the config flags. The config comes from a nested builder
 * that takes the app id, application and image loader up front, with tracking settings chained on
 * afterwards. The type checks classify a loaded ad by the marker interface it implements.
 */
package app.ads.manager;

import app.ads.AdFetcher;
import app.ads.AdLoadMarker;
import app.ads.internal.AdRegistry;
import app.ads.AdUtils;
import app.ads.AppLovinAdapter;
import app.ads.internal.BannerAdMarker;
import app.ads.FacebookAdNetwork;
import app.ads.internal.FallbackAdapter;
import app.ads.IntegratedAdRenderer;
import app.ads.IronSourceAdapter2;
import app.ads.MintegralAdapter;
import app.ads.UnityAdapter;
import app.ads.VungleAdFactory;

import android.app.Application;
import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.List;

public class AdManager {

  /**
   * Set only at the end of initialize, so if an adapter constructor throws, the flag stays false
   * and a later call runs the whole setup again. Nothing locks it; callers are expected to stay on
   * the main thread.
   */
  public static boolean initialized = false;

  /**
   * Each of these checks returns false for null, since instanceof never matches null.
   */
  public static boolean isInterstitialAd(AdInstance instance) {
    return instance instanceof AdLoadMarker;
  }

  public static boolean isBannerAd(AdInstance instance) {
    return instance instanceof BannerAdMarker;
  }

  public static boolean isNativeAd(AdInstance instance) {
    return instance instanceof IntegratedAdRenderer;
  }
    
    public static AdLoader createLoader(Context context, long timeoutMs) {
        return new AdFetcher(context, timeoutMs);
    }

  @MainThread
  public static void initialize(@NonNull AdManagerConfig config) {
    if (!initialized) {
      // This assignment must come before the adapters are constructed, because the AdAdapter
      // constructor reads this field and passes it to initialize.
      AdRegistry.INSTANCE.application = config.getApplication();
      FacebookAdNetwork facebookAdAdapter = new FacebookAdNetwork();
      IronSourceAdapter2 ironSourceAdapter = new IronSourceAdapter2();
      MintegralAdapter mintegralAdapter = new MintegralAdapter();
      UnityAdapter unityAdapter = new UnityAdapter();
      VungleAdFactory vungleAdapter = new VungleAdFactory();
      AppLovinAdapter appLovinAdpter = new AppLovinAdapter();
      FallbackAdapter fallbackAdapter = new FallbackAdapter();

      AdRegistry.INSTANCE.imageLoader = config.getImageLoader();
      AdRegistry.INSTANCE.eventTracker = config.getEventTracker();
      // All seven adapters are registered in this order, fallback last. IntegratedAdView later
      // picks one through the registry's byType map, using an ad's type string.
      AdRegistry.INSTANCE.adapters.register(facebookAdAdapter);
        AdRegistry.INSTANCE.adapters.register(ironSourceAdapter);
      AdRegistry.INSTANCE.adapters.register(mintegralAdapter);
      AdRegistry.INSTANCE.adapters.register(unityAdapter);
      AdRegistry.INSTANCE.adapters.register(vungleAdapter);
      AdRegistry.INSTANCE.adapters.register(appLovinAdpter);
      AdRegistry.INSTANCE.adapters.register(fallbackAdapter);

      // Passes true for this app-id fetch; setUserId calls the same method with false.
      AdUtils.fetchConfigAsync(config.getAppId(), true);
      AdRegistry.INSTANCE.flags = AdManagerConfig.getFlags(config);
      initialized = true;
    }
  }

  /**
   * Refetches config keyed by the user id instead of the app id. It does not check initialized, so
   * it can run before setup.
   */
  public static void setUserId(String userId) {
    AdUtils.fetchConfigAsync(userId, false);
  }

  /**
   * Takes a snapshot of the builder's values at build time; later changes to the builder do not
   * reach a config that is already built.
   */
  public static class AdManagerConfig {

    public final String appId;
    public final Application application;
    public ImageLoader imageLoader;
    public AdEventSink eventTracker;
    public int flags;

    public AdManagerConfig(AdManagerConfigBuilder builder) {
      appId = AdManagerConfigBuilder.getAppId(builder);
      application = AdManagerConfigBuilder.getApplication(builder);
      AdManagerConfigBuilder.getAdapters(builder);
      imageLoader = AdManagerConfigBuilder.getImageLoader(builder);
      eventTracker = AdManagerConfigBuilder.getEventTracker(builder);
      flags = AdManagerConfigBuilder.getFlags(builder);
    }
    
    public static int getFlags(AdManagerConfig config) {
      return config.flags;
    }

    public ImageLoader getImageLoader() {
      return imageLoader;
    }

    public Application getApplication() {
      return application;
    }

    public String getAppId() {
      return appId;
    }

    public AdEventSink getEventTracker() {
      return eventTracker;
    }

    /**
     * Required values are final and set in the constructor. The event sink and flags are optional
     * and set through chained setters that return this.
     */
    public static class AdManagerConfigBuilder {

      public final String appId;
      public final Application application;
      public List<AdAdapter> adapters;
      public final ImageLoader imageLoader;
      public AdEventSink eventTracker;
      /**
       * A bit set that starts empty; disableTracking ORs in 8, so calling it twice still leaves
       * the value at 8.
       */
      public int flags = 0x0;

      public AdManagerConfigBuilder(String appId,
          @NonNull Application application,
          @NonNull ImageLoader loader) {
        this.appId = appId;
        this.application = application;
        this.imageLoader = loader;
      }

      public static String getAppId(AdManagerConfigBuilder builder) {
        return builder.appId;
      }

      public static Application getApplication(AdManagerConfigBuilder builder) {
        return builder.application;
      }
      
      public static List<AdAdapter> getAdapters(AdManagerConfigBuilder builder) {
        return builder.adapters;
      }

      public static ImageLoader getImageLoader(AdManagerConfigBuilder builder) {
        return builder.imageLoader;
      }

      public static AdEventSink getEventTracker(AdManagerConfigBuilder builder) {
        return builder.eventTracker;
      }

      public static int getFlags(AdManagerConfigBuilder builder) {
        return builder.flags;
      }
      
      public AdManagerConfigBuilder setEventTracker(AdEventSink tracker) {
        this.eventTracker = tracker;
        return this;
      }

      public AdManagerConfigBuilder disableTracking() {
        this.flags |= 8;
        return this;
      }

      public AdManagerConfig build() {
        return new AdManagerConfig(this);
      }
    }
  }
}
