/*
 * Wraps an AppLovin banner that an AppLovinBannerAd has loaded, so it can be placed in an
 * IntegratedAdView; it is reported under type "apb". The constructor makes this object the
 * loader's clickCallback and prepares a ReportTracker. bindNativeAd ignores the text and container
 * arguments and only inserts the loader's banner view.
 */
package app.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import app.ads.manager.AdCallback;
import app.ads.manager.IntegratedAdView;

public class AppLovinBannerAd2 extends BaseAd implements IntegratedAdRenderer, AdSource, AdStateListener {
    public final ReportTracker trackingInfo;
    public AppLovinBannerAd loader;
    public AdCallback listener;

    public AppLovinBannerAd2(AppLovinBannerAd loader, String placement, long timeout) {
        this.loader = loader;
        loader.clickCallback = this;
        getId();
        trackingInfo = new ReportTracker(placement, timeout, "apb", "ap");
    }

    @Override
    public void bindNativeAd(Activity activity, IntegratedAdView integratedAdView, View actionView, TextView titleView, TextView messageView, ViewGroup iconContainer, ViewGroup mediaContainer, TextView callToActionView, ViewGroup optionsContainer, List<View> clickableViews, IntegratedAdView.NativeAdBinder binder) {
        if (this.loader.adView != null) {
            FrameLayout.LayoutParams tileParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            tileParams.gravity = Gravity.CENTER_HORIZONTAL;
            // A view can have only one parent, so the banner is detached first. Binding it to
            // another IntegratedAdView then moves it instead of throwing.
            AdUtils.removeFromParent(this.loader.adView);
            integratedAdView.addView(this.loader.adView, tileParams);
        }
    }

    @Override
    @NonNull
    public String getAdType() {
        return "apb";
    }

    @Override
    public String getId() {
        return AdKeyResolverUtil.networkName(this);
    }

    @Override
    public void attach(Activity activity) {
    }

    @Override
    public void setListener(AdCallback callback) {
        this.listener = callback;
    }

    @Override
    public void destroy() {
        // Nulling the loader makes a repeated destroy a no-op.
        if (this.loader != null) {
            this.loader.adView.destroy();
            this.loader = null;
        }
    }
}
