/*
 * Shows a Vungle banner for one placement inside a host container. bindNativeAd creates the banner
 * once, with this as its play callback, and moves it into the given container. Readiness needs
 * both the base check and Vungle's canPlayAd for the banner size. Play callbacks for this
 * placement drive the listener and the ReportTracker: a start pauses and records an impression,
 * and an end with a CTA click starts and reports. An end or an error drops the listener.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

import java.util.List;

import app.ads.manager.AdCallback;
import app.ads.manager.IntegratedAdView;

public class VungleBannerAd extends BaseAd implements NamedAd, IntegratedAdRenderer, AdMarkerD, PlayAdCallback, AdLifecycleMarker {
    public final ReportTracker adHolder;
    public AdCallback listener;
    public String placementId;
    public VungleBanner vungleBanner;
    public FrameLayout.LayoutParams layoutParams;

    public VungleBannerAd(String placementId, long timestamp) {
        this.placementId = placementId;
        // placementId is assigned first because ReportTracker receives it here, along with the
        // type and id computed during construction.
        this.adHolder = new ReportTracker(this.placementId, timestamp, getAdType(), getId());
    }

    @Override
    public void bindNativeAd(Activity activity, IntegratedAdView container, View iconView,
                             TextView titleView, TextView bodyView, ViewGroup coverView, ViewGroup sizedMediaView,
                             TextView ctaView, ViewGroup vastVideoView, List<View> clickableViews,
                             IntegratedAdView.NativeAdBinder callback) {
        // Created on the first bind and reused later, keeping the same view and layout params.
        if (vungleBanner == null) {
            vungleBanner = Banners.getBanner(placementId, AdConfig.AdSize.BANNER, this);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        }
        // Android throws IllegalStateException when a view that still has a parent is added, so
        // the banner is detached first and can move between containers.
        AdUtils.removeFromParent(vungleBanner);
        container.addView(vungleBanner, layoutParams);
    }

    @Override
    public boolean isReady() {
        boolean ready = super.isReady();
        boolean canPlayAd = Banners.canPlayAd(placementId, AdConfig.AdSize.BANNER);
        return ready && canPlayAd;
    }

    @NonNull
    @Override
    public String getAdType() {
        return "vgb";
    }

    @Override
    public String getId() {
        return VideoTagResolver.tagOf(this);
    }

    @Override
    public void attach(Activity activity) {
    }

    @Override
    public void setListener(AdCallback wrapper) {
        this.listener = wrapper;
    }

    @Override
    public void onAdStart(String s) {
        // Events for other placements are ignored.
        if (TextUtils.equals(s, placementId)) {
            if (this.listener != null) {
                this.listener.pause();
                // An impression is recorded only while a listener is set.
                adHolder.recordImpression();
            }
        }
    }

    @Override
    public void onAdEnd(String s, boolean isCompleted, boolean isCTAClicked) {
        if (TextUtils.equals(s, placementId)) {
            if (this.listener != null) {
                if (isCTAClicked) {
                    this.listener.start();
                    adHolder.reportIfChanged();

                }
                this.listener.onAttached();
            }
        }
        // The listener is dropped after any end event, even one for another placement.
        listener = null;
    }

    @Override
    public void onError(String s, VungleException exception) {
        // A failed show tells the listener, then drops it.
        if (listener != null) {
            listener.release();
        }
        listener = null;
    }

}
