/*
 * Hosts a native ad inside a FrameLayout. loadAd moves to the UI thread if needed and inflates the
 * caller's layout. It finds the title, description, icon, cover, call-to-action and ad-mark views
 * by fixed ids and hands them to the adapter registered for the ad's type. The view keeps its
 * current ad plus a weak set of every ad it has rendered, and destroys a replaced ad. When an
 * AppCompatActivity is destroyed, an observer destroys the current ad and all tracked ads.
 */
package app.ads.manager;

import app.ads.internal.AdRegistry;
import app.ads.AdUtils;
import app.ads.IntegratedAdRenderer;
import app.ads.ThreadUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import x.y.z.core.R;

public class IntegratedAdView extends FrameLayout {

  public AdInstance adInstance;
  public ActivityLifecycleListener lifecycleListener;

  /**
   * Works as a weak set: each key is a rendered ad mapped to the shared PRESENT_VALUE. An entry
   * disappears once its ad is no longer strongly reachable elsewhere.
   */
  public WeakHashMap<AdInstance, Object> adCache = new WeakHashMap<>();
  public static final Object PRESENT_VALUE = new Object();

  public IntegratedAdView(@NonNull Context context) {
    this(context, null);
  }

  public IntegratedAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public IntegratedAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public IntegratedAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public void loadAd(Activity activity, AdInstance adInstance,
      @LayoutRes int layoutRes) {
    // Dead activities are dropped before any thread switch, so nothing is posted for them.
    // renderAd does not check again, but showNativeAd does.
    if (!AdUtils.isActivityAlive(activity)) {
      return;
    }
    if (ThreadUtils.isMainThread()) {
      renderAd(activity, adInstance, layoutRes);
    } else {
      // Off the main thread, the work is posted to the activity's UI thread, so loadAd returns
      // before rendering has happened.
      activity.runOnUiThread(() -> renderDeferred(activity, adInstance, layoutRes));
    }
  }

  private void renderDeferred(Activity activity,
                              AdInstance adInstance,
                              int layoutRes) {
    renderAd(activity, adInstance, layoutRes);
  }

  private void renderAd(Activity activity,
      AdInstance ad,
      @LayoutRes int layoutRes) {

    // Inflating with no parent means the layout root's layout parameters are not applied. This
    // method never adds contentView to the tree itself; it only hands it on.
    View contentView =
        LayoutInflater.from(getContext()).inflate(layoutRes, null, false);
    ViewGroup icon = contentView.findViewById(R.id.ad_mediation_native_icon_view);
    ViewGroup cover = contentView.findViewById(R.id.ad_mediation_native_image_view);

    showNativeAd(activity, ad, contentView,
        contentView.findViewById(R.id.ad_mediation_native_title_view),
        contentView.findViewById(R.id.ad_mediation_native_desc_view),
        icon,
        cover,
        contentView.findViewById(R.id.ad_mediation_native_btn_view),
        contentView.findViewById(R.id.ad_mediation_native_tag_view),
        null);

    // Reached even if showNativeAd returned early, so a different previous ad is destroyed and
    // replaced either way.
    if (adInstance != null && adInstance != ad) {
      adInstance.destroy();
    }
    // The new ad becomes current even when showNativeAd bailed out without rendering it, so the
    // activity's destroy still reaches it.
    this.adInstance = ad;
    // The observer is created once per view and registered only for an AppCompatActivity. Because
    // the field is then non-null, later calls skip this block for any activity.
    if (lifecycleListener == null) {
      lifecycleListener = new ActivityLifecycleListener();
      if (activity instanceof AppCompatActivity) {
        ((AppCompatActivity) activity).getLifecycle().addObserver(lifecycleListener);
      }
    }
  }

  public void showNativeAd(Activity activity,
                           AdInstance adInstance,
                           View contentView,
                           TextView text_view_title,
                           TextView text_view_desc,
                           ViewGroup container_view_icon,
                           ViewGroup container_view_cover,
                           TextView text_btn_cta,
                           ViewGroup container_ad_mark,
                           NativeAdBinder customization) {
    // Each early return leaves the existing child views untouched; they are cleared only once an
    // adapter is found for the ad's type.
    if (!AdUtils.isActivityAlive(activity)) {
      return;
    }
    if (!(adInstance instanceof IntegratedAdRenderer)) {
      return;
    }
    AdAdapter adapter = AdRegistry.INSTANCE.adapters.byType.get(adInstance.getAdType());
    if (adapter == null) {
      return;
    }

    this.removeAllViews();

    /* 准备 可点击的view */
    List<View> clickables = new ArrayList<>(6);
    // The cover and ad-mark containers go to the adapter but are not added here. With all views
    // present, the list holds four entries.
    if (container_view_icon != null) {
      clickables.add(container_view_icon);
    }
    if (text_view_title != null) {
      clickables.add(text_view_title);
    }
    if (text_view_desc != null) {
      clickables.add(text_view_desc);
    }
    if (text_btn_cta != null) {
      clickables.add(text_btn_cta);
    }

    adapter.renderAd(activity, adInstance, this, contentView, text_view_title, text_view_desc,
        container_view_icon, container_view_cover, text_btn_cta, container_ad_mark,
        clickables, customization);

    adCache.put(adInstance, PRESENT_VALUE);
  }

  public static AdInstance getAdInstance(IntegratedAdView integratedAdView) {
    return integratedAdView.adInstance;
  }

  public static AdInstance setAdInstance(IntegratedAdView integratedAdView, AdInstance mInstance) {
    integratedAdView.adInstance = mInstance;
    return mInstance;
  }

  public static WeakHashMap getAdCache(IntegratedAdView integratedAdView) {
    return integratedAdView.adCache;
  }

  public interface NativeAdBinder {
  }

  public class ActivityLifecycleListener implements LifecycleEventObserver {
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
      if (Lifecycle.Event.ON_DESTROY == event) {
        // The current ad is also a cache key whenever showNativeAd finished rendering it, so the
        // loop below can call destroy on it a second time.
        if (IntegratedAdView.getAdInstance(IntegratedAdView.this) != null) {
          IntegratedAdView.getAdInstance(IntegratedAdView.this).destroy();
          IntegratedAdView.setAdInstance(IntegratedAdView.this, null);
        }

        Set<AdInstance> instances = IntegratedAdView.getAdCache(IntegratedAdView.this).keySet();
        for (AdInstance instance : instances) {
          if (instance != null) {
            instance.destroy();
          }
        }
      }
    }
  }
}
