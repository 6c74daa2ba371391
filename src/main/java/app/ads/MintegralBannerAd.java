/*
 * Wraps a Mintegral banner view as a renderable ad whose tracker is tagged "mtb" and "mt". The
 * constructor links itself as the listener's adRequest so banner events reach it. Rendering moves
 * the view into the given container, and destroy() undoes the link and releases the view.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mintegral.msdk.out.MTGBannerView;

import java.util.List;

import app.ads.manager.AdCallback;
import app.ads.manager.IntegratedAdView;

public class MintegralBannerAd extends BaseAd implements MintegralAd, IntegratedAdRenderer, AdMarkerD, AdLifecycleMarker, BannerMarker {
    public final ReportTracker tracker;
    public MTGBannerView bannerView;
    public AdCallback listener;
    public MtgBannerListener parent;
    public MintegralBannerAd(MTGBannerView bannerView, long timeout, String unitId, MtgBannerListener parent) {
        this.bannerView = bannerView;
        this.parent = parent;
        parent.adRequest = this;
        getId();
        tracker = new ReportTracker(unitId, timeout, "mtb", "mt");
    }

    @Override
    public void attach(Activity activity) {

    }

    @Override
    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    @Override
    public void bindNativeAd(Activity activity, IntegratedAdView container, View adIconView, TextView adTitle, TextView adText, ViewGroup adMediaView, ViewGroup contentSection, TextView callToAction, ViewGroup adChoicesContainer, List<View> views, IntegratedAdView.NativeAdBinder binder) {
        AdUtils.clearChildren(container);
        // An Android view can have only one parent, so it is detached from any earlier container
        // before addView.
        AdUtils.removeFromParent(bannerView);
        container.addView(bannerView);
    }

    @Override
    public void destroy() {
        // Both blocks null their field after use, so a second destroy() does nothing.
        if (parent != null) {
            parent.adRequest = null;
            parent = null;
        }
        if (bannerView != null) {
            bannerView.release();
            bannerView = null;
        }
    }

    @Override
    public String getId() {
        return NativeKeyResolver.resolve(this);
    }

    @NonNull
    @Override
    public String getAdType() {
        return "mtb";
    }
}
