package app.ads;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import x.y.XyzAdData;
import app.ads.manager.AdCallback;

@SuppressLint("ViewConstructor")
public class UnityBannerView extends BannerView {
    /**
     * Must be an XyzAdData when set, because it is cast without a check.
     */
    public AdMarkerF callback;

    public UnityBannerView(Activity activity, String key, UnityBannerSize size) {
        super(activity, key, size);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // A show is reported each time the window regains focus, so one banner can report several
        // shows.
        if (hasWindowFocus) {
            if (callback != null) {
                XyzAdData adData = (XyzAdData) callback;
                AdCallback listener = adData.listener;
                if (listener != null) {
                    listener.pause();
                }
                adData.reportShow(adData.timeoutMillis, adData.adUnitId);
            }
        }
    }
}
