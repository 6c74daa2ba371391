/*
 * A loaded Mintegral interstitial video ready to show. Construction detaches the loader's load
 * callback and keeps its video handler; attach() registers this ad as the loader's adHolder and
 * then calls show().
 */
package app.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

import app.ads.manager.AdCallback;

public class MintegralInterstitialVideoAd extends BaseAd implements MintegralAd, AdLoadMarker {
    public final MTGInterstitialVideoHandler handler;
    public final String placement;
    public final long timestamp;
    public MintegralVideoInterstitialAd showListener;
    public MintegralVideoListener parent;

    public AdCallback listener;

    public MintegralInterstitialVideoAd(MintegralVideoListener loader, String placement, long timestamp, MintegralVideoInterstitialAd listener) {
        loader.callback = null;
        handler = loader.videoHandler;
        this.placement = placement;
        this.timestamp = timestamp;
        parent = loader;
        showListener = listener;
    }

    @Override
    public void attach(Activity activity) {
        // adHolder is set before show(), so the loader points at this ad when showing starts.
        if (parent != null) {
            parent.adHolder = this;
        }
        handler.show();
    }

    @Override
    public boolean isReady() {
        // Both the expiry window from setExpiry and the SDK handler must report ready.
        boolean notExpired = super.isReady();
        boolean handlerReady = handler.isReady();
        return notExpired && handlerReady;
    }

    @Override
    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        // Replaces BaseAd.destroy, so AdInstanceUtils.prepare is not called; only the show
        // listener is dropped.
        showListener = null;
    }

    @Override
    public String getId() {
        return NativeKeyResolver.resolve(this);
    }

    @NonNull
    @Override
    public String getAdType() {
        return "mti";
    }
}
