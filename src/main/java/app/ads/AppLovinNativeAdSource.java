/*
 * Renders an AppLovin native ad into an IntegratedAdView under type "apn". The constructor
 * registers this source with the ApnRequest and takes its nativeAd. bindNativeAd fills whichever
 * text views are given and loads the icon and main image into ImageViews. It then wires the action
 * view to open the click target and tells the listener.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.applovin.nativeAds.AppLovinNativeAd;

import java.util.List;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdCallback;
import app.ads.manager.IntegratedAdView;

public class AppLovinNativeAdSource extends BaseAd implements IntegratedAdRenderer, AdSource, AppLovinNetwork {
    public AppLovinNativeAd nativeAd;
    public AdCallback listener;

    public ImageView iconView;
    public ImageView mediaView;

    public AppLovinNativeAdSource(ApnRequest ad, String placement, long timeout) {
        ad.attach(this);
        nativeAd = ad.nativeAd;
    }

    @Override
    public void bindNativeAd(final Activity activity, IntegratedAdView integratedAdView, View actionView, TextView titleView, TextView messageView, ViewGroup iconContainer, ViewGroup mediaContainer, TextView callToActionView, ViewGroup clickSurface, List<View> clickableViews, IntegratedAdView.NativeAdBinder binder) {
        if (titleView != null) {
            titleView.setText(nativeAd.getTitle());
        }

        if (messageView != null) {
            messageView.setText(nativeAd.getDescriptionText());
        }

        String url = nativeAd.getIconUrl();
        // The icon is skipped when there is no URL or no container to hold it.
        if (!TextUtils.isEmpty(url) && iconContainer != null) {
            // Created once per source and reused on every later bind.
            if (iconView == null) {
                iconView = new ImageView(integratedAdView.getContext());
                iconView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            AdUtils.detachAndClear(iconView);
            iconContainer.addView(iconView);
            AdAdapter.loadImage(iconView, url);
        }

        url = nativeAd.getImageUrl();
        if (!TextUtils.isEmpty(url)) {
            if (mediaView == null) {
                mediaView = new ImageView(integratedAdView.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mediaView.setLayoutParams(params);
            }

            AdUtils.detachAndClear(mediaView);
            mediaContainer.addView(mediaView);

            AdAdapter.loadImage(mediaView, url);
        }

        // mediaContainer is added to clickableViews on every bind, even when no image was loaded.
        clickableViews.add(mediaContainer);

        if (callToActionView != null) {
            callToActionView.setText(nativeAd.getCtaText());
        }

        // The anonymous listener holds the activity passed to this bind and opens the ad's target
        // with it.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAd.launchClickTarget(activity);
            }
        });
        AdUtils.removeFromParent(actionView);
        integratedAdView.addView(actionView);
        // MtgBannerListener and UnityAdsListener make this pause() call when an impression or an
        // ad start is reported; this source makes it as soon as binding ends.
        AdCallback callback = listener;
        if (callback != null) callback.pause();
    }

    @Override
    @NonNull
    public String getAdType() {
        return "apn";
    }

    @Override
    public String getId() {
        return AdKeyResolverUtil.networkName(this);
    }

    @Override
    public void attach(Activity activity) {
    }

    @Override
    public void setListener(AdCallback listener) {
        this.listener = listener;
    }
}
