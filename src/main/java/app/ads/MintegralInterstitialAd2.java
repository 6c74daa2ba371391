/*
 * Wraps a loaded Mintegral interstitial handler so it can be shown. The constructor takes the
 * handler from the load listener and clears the listener's owner, and attach() makes this ad the
 * listener's ad before showing.
 */
package app.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.mintegral.msdk.out.MTGInterstitialHandler;

import app.ads.manager.AdCallback;

public class MintegralInterstitialAd2 extends BaseAd implements MintegralAd, AdLoadMarker {
    public final long startTime;
    public MintegralInterstitialAd3 owner;
    public final MTGInterstitialHandler handler;
    public final String placementId;
    public AdCallback callback;
    public MintegralInterstitialListener listener;
    public MintegralInterstitialAd2(MintegralInterstitialListener listener, String unitId, long timeout, MintegralInterstitialAd3 owner) {
        listener.owner = null;
        handler =  listener.handler;
        placementId = unitId;
        startTime = timeout;
        this.listener = listener;
        this.owner = owner;
    }

    @Override
    public void attach(Activity activity) {
        if (listener != null) {
            // Set before show() so the listener's show events reach this ad.
            listener.ad = this;
        }
        handler.show();
    }

    @Override
    public void setListener(AdCallback listener) {
        callback = listener;
    }

    @Override
    public void destroy() {
        // Only the owner link is dropped; the handler and listener are kept.
        owner = null;
    }
    @Override
    public String getId() {
        return NativeKeyResolver.resolve(this);
    }

    @NonNull
    @Override
    public String getAdType() {
        return "mtii";
    }
}
