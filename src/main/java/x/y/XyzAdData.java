/*
 * Wraps a loaded banner as a native-style ad so it can be shown through IntegratedAdView. The
 * constructor makes this object the banner's callback and creates a report tracker for the unit.
 * Binding moves the banner view into the host view, centred horizontally. Once per ad, it also
 * registers an observer that destroys the banner when the AppCompatActivity is destroyed.
 */
package x.y;

import app.ads.AdMarkerF;
import app.ads.AdLifecycleMarker;
import app.ads.internal.AdTrait;
import app.ads.AdUtils;
import app.ads.BaseAd;
import app.ads.IntegratedAdRenderer;
import app.ads.ReportTracker;
import app.ads.UnityAdNetwork;
import app.ads.UnityBannerAd;
import app.ads.UnityNetworkName;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import app.ads.manager.AdCallback;
import app.ads.manager.IntegratedAdView;

public class XyzAdData
        extends BaseAd
        implements UnityAdNetwork, IntegratedAdRenderer, AdTrait, AdMarkerF, AdLifecycleMarker {

    /**
     * Set only after the banner view is actually destroyed, which also keeps destroy from running
     * twice.
     */
    public boolean          destroyed = false;
    public  UnityBannerAd    adHolder;
    public final String     adUnitId;
    public final ReportTracker adInfo;
    public        AdCallback listener;
    public final long timeoutMillis;
    public Listener lifecycleListener;

    public XyzAdData(UnityBannerAd ad, String adUnitId, long timeoutMillis) {
        this.adHolder = ad;
        // Both callbacks point at this object; the banner view's callback is set only if the view
        // already exists.
        ad.clickCallback = this;
        if (ad.bannerView != null) {
            ad.bannerView.callback = this;
        }
        this.adUnitId = adUnitId;
        this.timeoutMillis = timeoutMillis;
        getId();
        // The two short tags are fixed strings passed along with the unit id and timeout; "unb"
        // matches getAdType.
        adInfo = new ReportTracker(adUnitId, timeoutMillis, "unb", "un");
    }

    @Override public void attach(Activity activity) {

    }

    @Override
    public void bindNativeAd(
            Activity activity,
            IntegratedAdView adView,
            View root,
            TextView titleView,
            TextView descView,
            ViewGroup iconView,
            ViewGroup coverView,
            TextView callButton,
            ViewGroup adMediaView,
            List<View> clickViews,
            IntegratedAdView.NativeAdBinder srcAd) {

        if (adHolder.bannerView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // A view can have only one parent, so the banner is detached first. Binding the same
            // ad to another host moves the banner instead of failing.
            AdUtils.removeFromParent(adHolder.bannerView);
            adView.addView(adHolder.bannerView, params);

            if (lifecycleListener == null && activity instanceof AppCompatActivity) {
                lifecycleListener = new Listener((AppCompatActivity) activity);
                ((AppCompatActivity) activity).getLifecycle().addObserver(lifecycleListener);
            }
        }
    }

    @Override public boolean isReady() {
        return super.isReady() && !destroyed;
    }

    @Override public void destroy() {
        // If no banner view exists, destroyed stays false, so isReady then depends only on the
        // base class.
        if (adHolder != null && !destroyed && adHolder.bannerView != null) {
            adHolder.bannerView.destroy();
            destroyed = true;
        }
    }

    @Override public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    @Override public String getId() {
        return UnityNetworkName.getName(this);
    }

    /**
     * IntegratedAdView uses this string as the key to find the adapter in the registry.
     */
    @NonNull @Override public String getAdType() {
        return "unb";
    }

    public class Listener implements LifecycleEventObserver {

        public AppCompatActivity activity;

        public Listener(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override public void onStateChanged(@NonNull LifecycleOwner source,
                @NonNull Lifecycle.Event event) {
            if (Lifecycle.Event.ON_DESTROY == event && activity != null) {
                // The observer removes itself before destroying the ad, so it fires only once per
                // activity.
                activity.getLifecycle().removeObserver(this);
                destroy();
            }
        }
    }
}
