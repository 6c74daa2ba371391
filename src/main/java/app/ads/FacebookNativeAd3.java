/*
 * Wraps a loaded Facebook NativeAd taken from a FacebookNativeAd2 holder and renders it into views
 * the caller supplies. The holder forwards click and impression events here; these notify the
 * AdCallback listener and send one-time tracking through BaseAd. bindNativeAd may run repeatedly:
 * it keeps one NativeAdLayout, two MediaViews and one AdOptionsView across binds and moves them
 * into the new containers each time.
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

public class FacebookNativeAd3 extends BaseAd implements AdNetworkInfo, IntegratedAdRenderer, AdAttachable, AdEventListener {
    /**
     * The load timestamp and placement are passed to every tracking call.
     */
    public final long loadTime;
    public final String placement;
    public NativeAd nativeAd;
    public AdCallback listener;
    public AdOptionsView adOptionsView;
    public MediaView mediaView;
    public MediaView bannerMediaView;
    public NativeAdLayout adLayout;

    public FacebookNativeAd3(FacebookNativeAd2 holder, String placement, long loadTime) {
        this.nativeAd = holder.nativeAd;

        // 홀더의 이벤트를 이 객체가 받도록 등록
        holder.listener = this;
        this.placement = placement;
        this.loadTime = loadTime;
    }

    @Override
    public void onAdClick() {
        if (listener != null) {
            // A click resumes the listener through start() and reports through reportLoad, which
            // sends only on its first call.
            listener.start();
        }

        reportLoad(loadTime, placement);
    }

    @Override
    public void onAdShow() {
        if (listener != null) {
            // An impression pauses the listener and reports once through reportShow.
            listener.pause();
        }

        reportShow(loadTime, placement);
    }

    @Override
    public String getId() {
        return FacebookNames.networkName(this);
    }

    @NonNull
    @Override
    public String getAdType() {
        return "fbkn";
    }

    @Override
    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    @Override
    public void bindNativeAd(final Activity activity, IntegratedAdView rootView, View nativeAdView, TextView titleView, TextView bodyView,
                             ViewGroup mediaContainer, ViewGroup bannerMediaContainer, TextView callToActionBtn, ViewGroup adChoicesContainer,
                             List<View> clickableViews, IntegratedAdView.NativeAdBinder binder) {
        // Any earlier interaction registration is dropped before rebinding, so the ad is
        // registered only for the current views.
        nativeAd.unregisterView();

        if (titleView != null) {
            titleView.setText(nativeAd.getAdvertiserName());
        }
        if (bodyView != null) {
            bodyView.setText(nativeAd.getAdBodyText());
        }
        if (callToActionBtn != null) {
            callToActionBtn.setText(nativeAd.getAdCallToAction());
        }

        // The layout fills its parent's width. Its old content goes through detachAndClear before
        // the new native view is added.
        if (adLayout == null) {
            adLayout = new NativeAdLayout(rootView.getContext());
            adLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        AdUtils.detachAndClear(adLayout);
        adLayout.addView(nativeAdView);
        rootView.addView(adLayout);

        // Media views are created once; every bind moves them into the current containers.
        if (mediaView == null) {
            mediaView = new MediaView(rootView.getContext());
            mediaView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        moveToContainer(mediaView, mediaContainer);

        if (bannerMediaView == null) {
            bannerMediaView = new MediaView(rootView.getContext());
            bannerMediaView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        moveToContainer(bannerMediaView, bannerMediaContainer);

        if (adChoicesContainer != null) {
            if (adOptionsView == null) {
                // Created once, on the first bind that supplies an AdChoices container; later
                // binds reuse it with the first activity and layout.
                adOptionsView = new AdOptionsView(activity, nativeAd, adLayout, AdOptionsView.Orientation.HORIZONTAL, 20);
            }
            AdUtils.detachAndClear(adOptionsView);
            adChoicesContainer.addView(adOptionsView);
        }

        // Mutates the caller's list so the banner media container is clickable too; each bind
        // appends it again.
        clickableViews.add(bannerMediaContainer);

        nativeAd.registerViewForInteraction(adLayout, bannerMediaView, mediaView, clickableViews);

        if (listener != null) {
            listener.pause();
        }
    }

    private static void moveToContainer(View view, ViewGroup container) {
        // Android rejects adding a view that still has a parent, so the view is removed from its
        // old container first; container must be non-null.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
    }

    @Override
    public void attach(Activity activity) {

    }

}
