/*
 * Presents a loaded Facebook NativeAd inside the host's IntegratedAdView and forwards its click
 * and show events. The constructor takes the ad from its loader and registers itself as that
 * loader's listener; a ReportTracker counts shows and reports clicks. bindNativeAd fills the
 * optional text views, puts the given layout in a NativeAdLayout, places a MediaView in parent,
 * optionally adds an AdOptionsView, and finally registers the views for interaction. The layout,
 * media and options views are created on the first bind and reused on later ones.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.util.List;

import app.ads.manager.AdCallback;
import app.ads.manager.IntegratedAdView;

public class FacebookNativeAd extends BaseAd implements AdNetworkInfo, IntegratedAdRenderer, AdMarkerD, AdMarkerB, AdEventListener {

    public NativeAd nativeAd;
    public AdOptionsView optionsView;
    public MediaView mediaView;
    public NativeAdLayout adLayout;
    public AdCallback listener;
    /**
     * Counts shows and reports on clicks, keyed by this ad's unit id and start time.
     */
    public final ReportTracker tracker;

    public FacebookNativeAd(FacebookNativeAd2 loader, String unitId, long startTime) {
        nativeAd = loader.nativeAd;
        loader.listener = this;
        getId();
        tracker = new ReportTracker(unitId, startTime, "fbkb", "fbk");
    }

    @NonNull
    @Override
    public String getAdType() {
        return "fbkb";
    }

    @Override
    public void onAdClick() {
        if (null != listener) {
            listener.start();
        }
        // reportIfChanged reports only when the show count has changed since the last report.
        tracker.reportIfChanged();
    }

    @Override
    public void onAdShow() {
        if (null != listener) {
            listener.pause();
        }
        // Each show increments the tracker's count, so the first show reports 0, counting up from
        // the starting -1.
        tracker.recordImpression();
    }

    @Override
    public void attach(Activity activity) { }

    @Override
    public String getId() {
        return FacebookNames.networkName(this);
    }

    @Override
    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    @Override
    public void bindNativeAd(Activity activity, IntegratedAdView adView, View layout, TextView title, TextView desc, ViewGroup parent, ViewGroup radio, TextView call, ViewGroup opt, List<View> clickables, IntegratedAdView.NativeAdBinder binder) {
        // Any earlier registration is dropped first, so binding again to new views does not keep
        // the old ones registered.
        nativeAd.unregisterView();
        if (title != null) {
            title.setText(nativeAd.getAdvertiserName());
        }
        // The text views are optional; each one is filled only when given.
        if (desc != null) {
            desc.setText(nativeAd.getAdBodyText());
        }
        if (call != null) {
            call.setText(nativeAd.getAdCallToAction());
        }
        if (adLayout == null) {
            // Built once with match-parent width and wrap-content height, then reused.
            adLayout = new NativeAdLayout(adView.getContext());
            adLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        AdUtils.detachAndClear(adLayout);
        adLayout.addView(layout);
        adView.addView(adLayout);
        if (mediaView == null) {
            mediaView = new MediaView(adView.getContext());
            mediaView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        AdUtils.removeFromParent(mediaView);
        // parent must not be null; unlike title, desc and call, it is not checked.
        parent.addView(mediaView);
        if (opt != null) {
            if (optionsView == null) {
                // Built only on the first bind that has an opt container, using that bind's
                // activity.
                optionsView = new AdOptionsView(activity, nativeAd, adLayout, AdOptionsView.Orientation.HORIZONTAL, 20);
            }
            AdUtils.detachAndClear(optionsView);
            opt.addView(optionsView);
        }
        // Registration comes last, once adLayout and mediaView are in the view hierarchy;
        // clickables lists the views that respond to clicks.
        nativeAd.registerViewForInteraction(adLayout, mediaView, clickables);
    }
}
