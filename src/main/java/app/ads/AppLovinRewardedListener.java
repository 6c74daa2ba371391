/*
 * Receives every AppLovin callback for one incentivized interstitial and forwards it to one of two
 * links: owner, a PreloadAdLoader while a load is pending, and listener, the AppLovinRewardedAd
 * being shown. A received ad is recorded in currentAd, wrapped in a new AppLovinRewardedAd and
 * queued with the loader's timeout. A failed load resets the loader and reports the code.
 * Playback, display, click and hide events act only when they concern currentAd. Both load paths
 * clear owner, so later load callbacks do nothing, and adHidden unlinks the listener last.
 */
package app.ads;

import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class AppLovinRewardedListener implements
        AppLovinAdLoadListener,
        AppLovinAdVideoPlaybackListener,
        AppLovinAdDisplayListener,
        AppLovinAdClickListener {

    /**
     * Must be a PreloadAdLoader, since both load callbacks cast it without a check.
     */
    public AdOwner owner;
    public AppLovinRewardedAd listener;
    public AppLovinAd currentAd;
    public AppLovinIncentivizedInterstitial rewardedAd;

    public AppLovinRewardedListener(Context context, String zoneId) {
        // The SDK instance comes from AppLovinAdapter.getSdk for this context; the constructor
        // does not attach this object as a listener.
        rewardedAd = AppLovinIncentivizedInterstitial.create(zoneId, AppLovinAdapter.getSdk(context));
    }

    public void setListener(AppLovinRewardedAd listener) {
        this.listener = listener;
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {

    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        // Events for an ad other than the last one received are ignored.
        if (ad == currentAd) {
            if (listener != null) {
                // shown holds the fullyWatched flag of the last playback; adHidden later passes it
                // to trackFlag.
                listener.shown = fullyWatched;
                if (listener.listener != null) {
                    listener.listener.setMuted(fullyWatched);
                }
            }
        }
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        // currentAd is set even when owner is null, so display events still match the latest ad.
        currentAd = appLovinAd;
        if (owner != null) {
            PreloadAdLoader preloader = (PreloadAdLoader) owner;
            preloader.isLoaded = false;
            // The loader's pending listener is cleared only if it still points at this object; the
            // failure path clears it unconditionally.
            if (this == preloader.loader) {
                preloader.loader = null;
            }
            BaseAd item = new AppLovinRewardedAd(this, preloader.placement, preloader.slotId, preloader);
            item.setExpiry(preloader.timeoutMs);
            ((AdQueue) preloader.requestState).add(item);
            if (preloader.listener != null) {
                AdLoadable.LoadCallback cb = preloader.listener;
                preloader.listener = null;
                // decrementPending runs only when the fetcher still has a pendingCallback.
                if (((AdFetcher) cb).pendingCallback != null) {
                    ((AdFetcher) cb).decrementPending();
                }
            }
            preloader.reportLoadTime();
            owner = null;
        }
    }

    @Override
    public void failedToReceiveAd(int i) {
        if (owner != null) {
            AdError err;
            // The SDK's integer code is wrapped with an empty message and reported only through
            // getCode.
            err = new AdError(i, "");
            PreloadAdLoader preloader = (PreloadAdLoader) owner;
            preloader.isLoaded = false;
            preloader.loader = null;
            if (preloader.listener != null) {
                AdLoadable.LoadCallback cb = preloader.listener;
                preloader.listener = null;
                ((AdFetcher) cb).onAdError(AdError.LOAD_FAIL);
            }
            preloader.reportError(err.getCode());
            owner = null;
        }
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        if (appLovinAd == currentAd) {
            if (listener != null) {
                if (listener.listener != null) {
                    listener.listener.pause();
                }
                // The show report uses the load time and ad id held by the shown ad.
                listener.reportShow(listener.loadTime, listener.adId);
            }
        }
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        if (appLovinAd == currentAd) {
            if (listener != null) {
                if (null != listener.listener) {
                    listener.listener.onAttached();
                }
                if (null != listener.adSettings) {
                    listener.adSettings.load();
                }
                // These values are read before the unlink below clears listener.
                long loadTime = listener.loadTime;
                String adId = listener.adId;
                boolean shown = listener.shown;
                listener.getId();
                AdAdapter.trackFlag(loadTime, adId, "apr", shown, "ap");
                // Unlinked last, because it clears listener.
                if (null != listener.adHolder) {
                    listener.adHolder.setListener(null);
                }
            }
        }
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        if (appLovinAd == currentAd) {
            if (listener != null) {
                if (listener.listener != null) {
                    listener.listener.start();
                }
                // A click calls reportLoad with the same load time and id used by the show report.
                listener.reportLoad(listener.loadTime, listener.adId);
            }
        }
    }
}
