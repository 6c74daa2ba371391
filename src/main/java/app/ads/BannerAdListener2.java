/*
 * Facebook AdListener for one banner AdView, 50 dp high. Load results go to the loader held in
 * loader, and clicks and impressions go to the banner ad held in adapter. On success it wraps the
 * view in a FacebookBannerAd that expires after the loader's timeoutMs, queues it in the loader's
 * requestState, counts it down at the fetcher and reports the load time. On error it clears the
 * loader's callback, sends LOAD_FAIL to the fetcher and reports the network's error code. Both
 * paths set the loader's loading flag to false.
 */
package app.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import app.ads.manager.AdCallback;
import app.ads.manager.AdError;

public class BannerAdListener2 implements AdListener {
    public final AdView adView;
    public AdMarkerE loader;
    public AdapterCallback adapter;

    public BannerAdListener2(Context context, String placementId) {
        adView = new AdView(context, placementId, AdSize.BANNER_HEIGHT_50);
    }

    @Override
    public void onError(Ad ad, com.facebook.ads.AdError adError) {
        final AdMarkerE l = loader;
        if (l != null) {
            // The network's code and message are wrapped in the app's AdError, but only the code
            // is used, for reportError.
            AdError error = new AdError(adError.getErrorCode(), adError.getErrorMessage());
            // The loader must be a FacebookInterstitialAd. Any other LoaderListener throws
            // ClassCastException here.
            FacebookInterstitialAd bannerLoader = (FacebookInterstitialAd) l;
            bannerLoader.loading = false;
            bannerLoader.adListener = null;
            AdLoadable.LoadCallback callback = bannerLoader.callback;
            if (callback != null) {
                bannerLoader.callback = null;
                // The fetcher receives the generic LOAD_FAIL, not the network's own error.
                AdError failure = AdError.LOAD_FAIL;
                ((AdFetcher) callback).onAdError(failure);
            }
            bannerLoader.reportError(error.getCode());
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        final AdMarkerE l = loader;
        if (l != null) {
            FacebookInterstitialAd bannerLoader = (FacebookInterstitialAd) l;
            bannerLoader.loading = false;
            // adListener is cleared only while it still points to this listener, so a newer
            // listener stays attached.
            if (this == bannerLoader.adListener) {
                bannerLoader.adListener = null;
            }
            BaseAd bannerAd = new FacebookBannerAd(adView, bannerLoader.slotId, bannerLoader.placement, this);
            bannerAd.setExpiry(bannerLoader.timeoutMs);
            ((AdQueue) bannerLoader.requestState).add(bannerAd);
            AdLoadable.LoadCallback callback = bannerLoader.callback;
            if (callback != null) {
                bannerLoader.callback = null;
                AdFetcher fetcher = (AdFetcher) callback;
                // The count is lowered only while the fetcher has a waiting listener; a background
                // prefetch has nothing to count.
                if (fetcher.pendingCallback != null) {
                    fetcher.decrementPending();
                }
            }
            bannerLoader.reportLoadTime();
            // Clearing loader makes any repeated load or error callback do nothing.
            loader = null;
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        final AdapterCallback c = adapter;
        if (c != null) {
            FacebookBannerAd bannerAd = (FacebookBannerAd) c;
            AdCallback callback = bannerAd.callback;
            if (callback != null) {
                // A click calls start() on the ad's callback. reportLoad then runs whether or not
                // a callback is set.
                callback.start();
            }
            bannerAd.reportLoad(bannerAd.slotId, bannerAd.placement);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        final AdapterCallback c = adapter;
        if (c != null) {
            FacebookBannerAd bannerAd = (FacebookBannerAd) c;
            AdCallback callback = bannerAd.callback;
            if (callback != null) {
                // An impression calls pause() on the ad's callback. reportShow then runs whether
                // or not a callback is set.
                callback.pause();
            }
            bannerAd.reportShow(bannerAd.slotId, bannerAd.placement);
        }
    }

}
