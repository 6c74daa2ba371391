package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdView;

import java.util.List;

import app.ads.internal.BannerAdMarker;
import app.ads.manager.AdCallback;
import app.ads.manager.IntegratedAdView;

/**
 * The banner is shown by moving the AdView into the integrated view inside bindNativeAd. attach
 * does nothing.
 */
public class AdmobBannerAd extends BaseAd implements NamedAd2, IntegratedAdRenderer,
        AdLifecycleMarker, BannerAdMarker, AdBase {
    public AdCallback listener;
    public final AdView adView;

    public final ReportTracker impressionTracker;

    public AdmobBannerAd(AdmobBannerHolder holder, String builder, long s) {
        this.adView = holder.adView;
        // Routes the holder's open events to this ad.
        holder.openListener = this;
        getId();
        this.impressionTracker = new ReportTracker(builder, s, "ambb", "amb");
    }

    @Override
    public void setListener(AdCallback adCallback) {
        this.listener = adCallback;
    }

    @Override
    public void attach(Activity activity) {
    }

    @Override
    public String getId() {
        return AdNetworkNames.getNetworkName(this);
    }

    @NonNull
    @Override
    public String getAdType() {
        return "ambb";
    }

    @Override
    public void bindNativeAd(Activity activity, IntegratedAdView viewId, View layout, TextView titleId, TextView body, ViewGroup iconId, ViewGroup cta, TextView call, ViewGroup choiceId, List<View> list, IntegratedAdView.NativeAdBinder clickCallback) {
        // The AdView is detached from any previous parent first, because addView throws if it
        // still has one.
        AdUtils.removeFromParent(adView);
        viewId.addView(adView);
        // An impression is recorded only when a listener is set, so binding without one shows the
        // banner untracked.
        if (listener != null) {
            listener.pause();
            impressionTracker.recordImpression();
        }
    }
}
