package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.ads.AdView;

import java.util.List;

import app.ads.manager.AdCallback;
import app.ads.manager.IntegratedAdView;

/**
 * A loaded Facebook banner ("fbkb2"). It is shown by moving its AdView into the integrated view in
 * bindNativeAd; the listener forwards clicks and impressions to callback.
 */
public class FacebookBannerAd extends BaseAd implements AdNetworkInfo, IntegratedAdRenderer, AdapterCallback {
    public final AdView adView;
    public final long slotId;
    public final String placement;
    public AdCallback callback;

    public FacebookBannerAd(AdView adView, long slotId, String placement, BannerAdListener2 listener) {
        this.adView = adView;
        this.slotId = slotId;
        this.placement = placement;
        listener.adapter = this;
    }

    @Override
    public void bindNativeAd(Activity activity, IntegratedAdView adView, View layout, TextView title, TextView desc, ViewGroup icon, ViewGroup media, TextView cta, ViewGroup options, List<View> clickables, IntegratedAdView.NativeAdBinder binder) {
        // Detached first, because addView throws while the view still has a parent.
        AdUtils.removeFromParent(this.adView);
        adView.addView(this.adView);
    }

    @Override
    public void attach(Activity activity) {
    }

    @Override
    public void setListener(AdCallback listener) {
        callback = listener;
    }

    @Override
    public void destroy() {
        adView.destroy();
    }

    @Override
    public String getId() {
        return FacebookNames.networkName(this);
    }

    @NonNull
    @Override
    public String getAdType() {
        return "fbkb2";
    }
}
