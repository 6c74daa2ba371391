/*
 * Holds one loaded AdMob unified native ad and renders it into a host IntegratedAdView.
 * bindNativeAd creates a UnifiedNativeAdView, a MediaView and an icon ImageView at most once per
 * instance and reuses them on later binds. On each bind, those views are pulled from their
 * previous parents and reattached to the supplied containers. The optional title, body, icon and
 * call-to-action views are registered with the ad view before setNativeAd is called. The stored
 * listener is only kept here, and attach does nothing.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdCallback;
import app.ads.manager.IntegratedAdView;

public class AdmobNativeAd extends BaseAd implements NamedAd2, IntegratedAdRenderer, AdLoaderMarker {

    public final UnifiedNativeAd nativeAd;
    public final String unitId;
    public final long timeout;

    public UnifiedNativeAdView adView;
    public ImageView iconView;

    public MediaView mediaView;

    public AdCallback listener;

    public AdmobNativeAd(AdMobNativeLoader src, UnifiedNativeAd ad, String unitId, long timeout) {
        // Constructing clears the loader's owner and registers this ad as its pendingAd.
        src.owner = null;
        nativeAd = ad;
        src.pendingAd = this;
        this.unitId = unitId;
        this.timeout = timeout;
    }


    @Override
    public void bindNativeAd(Activity activity, IntegratedAdView targetNativeView, View mediaView, TextView title, TextView body, ViewGroup iconView, ViewGroup mediaRoot, TextView cta, ViewGroup adOptions, List<View> clickTargets, IntegratedAdView.NativeAdBinder binder) {

        if (this.adView == null) {
            this.adView = new UnifiedNativeAdView(targetNativeView.getContext());
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The reused ad view and the caller's media view are freed from any old parent before
        // being added again, because Android throws IllegalStateException when addView gets a view
        // that already has a parent.
        AdUtils.detachAndClear(adView);
        AdUtils.removeFromParent(mediaView);
        adView.addView(mediaView);

        targetNativeView.addView(adView);

        // This field is separate from the mediaView parameter: the parameter sits inside adView,
        // while this MediaView goes into mediaRoot and is the one registered with the ad.
        if (this.mediaView == null) {

            this.mediaView = new MediaView(targetNativeView.getContext());
            this.mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        AdUtils.removeFromParent(this.mediaView);
        AdUtils.clearChildren(mediaRoot);
        mediaRoot.addView(this.mediaView);


        adView.setMediaView(this.mediaView);

        if (title != null) {
            title.setText(nativeAd.getHeadline());
            adView.setHeadlineView(title);
        }

        // The iconView parameter is a container; the ad's own ImageView is placed inside it, and
        // the container, not the ImageView, is registered as the icon view.
        if (iconView != null) {
            if (this.iconView == null) {
                this.iconView = new ImageView(targetNativeView.getContext());
                this.iconView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            AdUtils.clearChildren(iconView);
            AdUtils.detachAndClear(this.iconView);
            iconView.addView(this.iconView);

            // An image is requested only when the ad supplies an icon.
            if (nativeAd.getIcon() != null) AdAdapter.loadImage(this.iconView, nativeAd.getIcon().getUri().toString());
            adView.setIconView(iconView);
        }

        if (body != null) {
            body.setText(nativeAd.getBody());
            adView.setBodyView(body);
        }

        if (cta != null) {
            cta.setText(nativeAd.getCallToAction());
            adView.setCallToActionView(cta);
        }

        // Called last, after all asset views are registered, so the ad view is complete when the
        // native ad is bound to it.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public void attach(Activity activity) {

    }

    @Override
    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    @Override
    public String getId() {
        return AdNetworkNames.getNetworkName(this);
    }

    @NonNull
    @Override
    public String getAdType() {
        return "ambn";
    }
}
