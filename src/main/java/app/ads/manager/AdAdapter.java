/*
 * Defines the base type for one ad network. Each subclass is built with the registered
 * Application, reports its dependencies, creates ad units from JSON config and binds a loaded ad
 * into a host view. Static helpers share registry state: loadImage uses the registered image
 * loader, and getDefaultConfig exposes the shared config store. Each track method builds a
 * targeting record from a target id plus vendor, type and segment strings, then makes one
 * event-specific call before sending. AdManager.initialize stores the registry's application
 * before it constructs any adapter, so the constructor receives it.
 */
package app.ads.manager;

import app.ads.internal.AdRegistry;
import app.ads.AdStatus;
import app.ads.CompositeTargeting;
import app.ads.ConfigStore;
import app.ads.TypedProvider;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import org.json.JSONObject;

public abstract class AdAdapter {

  /**
   * Calls the abstract initialize while this object is still being constructed. A subclass's
   * initialize therefore runs before that subclass's own field initializers and constructor body,
   * and must not rely on them. The Application is whatever was stored in the registry before this
   * constructor ran.
   */
  public AdAdapter() {
    Application application = AdRegistry.INSTANCE.application;
    initialize(application);
  }

  /**
   * Does nothing when no image loader was registered, so the ad image simply stays unset instead
   * of failing.
   */
  public static void loadImage(ImageView imageView, String url) {
    ImageLoader loader = AdRegistry.INSTANCE.imageLoader;
    if (loader != null) {
      loader.load(imageView, url);
    }
  }

  public static TypedProvider getDefaultConfig() {
    return ConfigStore.INSTANCE;
  }

  /**
   * Every track method repeats the same three setters on a fresh targeting record; only the call
   * made after build differs. A new event type follows this shape with a new final step.
   */
  public static void trackClick(long target, String vendor, String type,
      String what) {
    CompositeTargeting targeting = CompositeTargeting.create(target);
    targeting.withTag(vendor);
    targeting.withName(type);
    targeting.withSegment(what);
    targeting.build().clicked().send();
  }

  public static void trackShow(long target, String vendor, String type,
      String what) {
    CompositeTargeting targeting = CompositeTargeting.create(target);
    targeting.withTag(vendor);
    targeting.withName(type);
    targeting.withSegment(what);
    // Sends code -1 through the same builder step that trackCloseWithCode uses with a
    // caller-chosen code.
    targeting.build().withCode(-1).send();
  }

  public static void trackClose(long target, String vendor, String type,
      String what) {
    CompositeTargeting targeting = CompositeTargeting.create(target);
    targeting.withTag(vendor);
    targeting.withName(type);
    targeting.withSegment(what);
    // Uses withCount(-1), the same step that trackCount uses with a caller-supplied value.
    targeting.build().withCount(-1).send();
  }

  public static void trackCloseWithCode(long target, String vendor,
      String type,
      String what, int code) {
    CompositeTargeting targeting = CompositeTargeting.create(target);
    targeting.withTag(vendor);
    targeting.withName(type);
    targeting.withSegment(what);
    targeting.build().withCode(code).send();
  }

  public static void trackLoad(long target, String vendor, String type,
      String what) {
    CompositeTargeting targeting = CompositeTargeting.create(target);
    targeting.withTag(vendor);
    targeting.withName(type);
    targeting.withSegment(what);
    targeting.build().loaded().send();
  }

  public static void trackWithParams(long target, AdParams param1, String vendor,
      String type,
      String what) {
    CompositeTargeting targeting = CompositeTargeting.create(target);
    targeting.withTag(vendor);
    targeting.withName(type);
    targeting.withSegment(what);
    targeting.build().withParams(param1).send();
  }

  public static void trackDuration(long target, String vendor, long value,
      String type, String what) {
    CompositeTargeting targeting = CompositeTargeting.create(target);
    targeting.withTag(vendor);
    targeting.withName(type);
    targeting.withSegment(what);
    targeting.build().withDuration(value).send();
  }

  public static void trackFlag(long target, String vendor, String type,
      boolean value, String what) {
    CompositeTargeting targeting = CompositeTargeting.create(target);
    targeting.withTag(vendor);
    targeting.withName(type);
    targeting.withSegment(what);
    targeting.build().withFlag(value).send();
  }

  public static void trackCount(long target, String vendor, String type,
      String what,
      int value) {
    CompositeTargeting targeting = CompositeTargeting.create(target);
    targeting.withTag(vendor);
    targeting.withName(type);
    targeting.withSegment(what);
    targeting.build().withCount(value).send();
  }

  public abstract String[] getDependencies();

  public abstract void initialize(Context context);

  public abstract AdStatus createAdUnit(Context context,
      String type, String placement,
      long timeout,
      long expire,
      JSONObject config,
      JSONObject params,
      int flags);

  public abstract void renderAd(Activity activity,
      @NonNull AdInstance adInstance,
      IntegratedAdView adView,
      View itemView,
      TextView titleView,
      TextView descView,
      ViewGroup iconViewContainer,
      ViewGroup coverViewContainer,
      TextView ctaBtn,
      ViewGroup containerAdTagView,
      List<View> clickables,
      IntegratedAdView.NativeAdBinder rawView);

  /**
   * Holds one key/value pair for trackWithParams. The value is always kept as a string, so the int
   * constructor stores 42 as "42".
   */
  public static class AdParams {

    public String key;
    public String value;

    public AdParams(String key, String value) {
      this.key = key;
      this.value = value;
    }

    public AdParams(String key, int value) {
      this.key = key;
      this.value = String.valueOf(value);
    }
  }
}
