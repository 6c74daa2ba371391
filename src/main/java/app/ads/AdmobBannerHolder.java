/*
 * Wraps an AdMob AdView sized as a standard banner and routes its listener events to two owners
 * set from outside: callback, the loader waiting on a load, and openListener, the banner ad being
 * shown. On a load, the holder clears the loader's loading state and wraps itself in an
 * AdmobBannerAd. It queues that ad on the loader's requestState, using the loader's timeout as
 * expiry, and settles the pending fetch. On a failure, the pending fetch gets LOAD_FAIL and the
 * network code goes to reportError. Both paths end by clearing callback, so a later event never
 * reaches the same loader.
 */
package app.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.ads.manager.AdCallback;
import app.ads.manager.AdError;

public class AdmobBannerHolder {
    public final AdView adView;
    /**
     * Cast to AdmobBannerAd in onAdOpened, so only that type should be stored here.
     */
    public AdBase openListener;
    /**
     * Cast to AdMobInterstitialAd2 by both load callbacks; while it is null, load results and
     * failures are ignored.
     */
    public AdMarker2 callback;
    public AdListener adListener = new AdListener() {

        @Override
        public void onAdClosed() {
            if (openListener != null) {
            }
        }

        @Override
        public void onAdFailedToLoad(int code) {
            AdMarker2 b = callback;
            if(b!=null) {
                // The message is empty; only the code is passed on.
                AdError adError = new AdError(code,"");
                AdMobInterstitialAd2 loader = (AdMobInterstitialAd2) b;
                // Clearing loading and loader lets the loader accept a new load()
                // call.
                loader.loading = false;
                loader.loader = null;
                AdLoadable.LoadCallback loadCallback = loader.callback;
                if (loadCallback != null) {
                    // The pending caller receives LOAD_FAIL, while the network error code goes
                    // to reportError.
                    loader.callback = null;
                    ((AdFetcher) loadCallback).onAdError(AdError.LOAD_FAIL);
                }
                loader.reportError(adError.getCode());
                // Detaches the loader so a repeated failure or load event is ignored.
                callback = null;
            }
        }

        @Override
        public void onAdLeftApplication() {

        }

        @Override
        public void onAdOpened() {
            if (openListener != null) {
                AdmobBannerAd bannerAd = (AdmobBannerAd) openListener;
                AdCallback listener = bannerAd.listener;
                if (listener != null) {
                    listener.start();
                }
                // The listener's start runs before the impression report, and the report runs even
                // when no listener is set.
                bannerAd.impressionTracker.reportIfChanged();
            }
        }

        @Override
        public void onAdLoaded() {
            AdmobBannerHolder holder = AdmobBannerHolder.this;
            AdMarker2 b = holder.callback;
            if(b!=null) {
                AdMobInterstitialAd2 loader = (AdMobInterstitialAd2) b;
                loader.loading = false;
                // loader is cleared only if it still points to this holder, so a different
                // holder set on the loader is kept.
                if (holder == loader.loader) {
                    loader.loader = null;
                }
                // Queue the loaded banner on the loader that requested it
                BaseAd bannerAd = new AdmobBannerAd(holder, loader.placement, loader.slotId);
                // The queued banner expires after the loader's timeoutMs.
                bannerAd.setExpiry(loader.timeoutMs);
                ((AdQueue) loader.requestState).add(bannerAd);
                AdLoadable.LoadCallback loadCallback = loader.callback;
                if (loadCallback != null) {
                    loader.callback = null;
                    AdFetcher handler = (AdFetcher) loadCallback;
                    // decrementPending runs only if the fetcher still has a pending callback;
                    // otherwise clearing loader.callback is the only effect.
                    if (handler.pendingCallback != null) {
                        handler.decrementPending();
                    }
                }
                // Runs on every successful load, after the ad is queued and the caller is settled.
                loader.reportLoadTime();
                callback = null;
            }
        }

        @Override
        public void onAdClicked() {
        }
    };

    /**
     * The listener is attached at construction, so every event from this AdView reaches
     * adListener, which acts only while callback is set.
     */
    public AdmobBannerHolder(Context context, String bannerId) {
        adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        adView.setAdUnitId(bannerId);

        adView.setAdListener(adListener);
    }
}
