package app.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

import app.ads.manager.AdCallback;
import app.ads.manager.AdError;

/**
 * One object is the load, display and click listener for its own view. loadCallback must be an
 * ApplovinBannerAd and clickCallback an AppLovinBannerAd2.
 */
public class AppLovinBannerAd implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {
    public AppLovinAdView adView;

    public AppLovinAd loadedAd;

    public AdStateListener clickCallback;

    public ImpressionMarker loadCallback;

    public AppLovinBannerAd(Context context, String placementId) {
        adView = new AppLovinAdView(AppLovinAdSize.BANNER, placementId, context);
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.setAdClickListener(this);
        adView.setAdDisplayListener(this);
        adView.setAdLoadListener(this);
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        // The ad is stored before the loadCallback check, so display and click events can be
        // matched even after loading has finished.
        this.loadedAd = ad;
        if (loadCallback != null) {
            ApplovinBannerAd loader = (ApplovinBannerAd) loadCallback;
            loader.loadRequested = false;
            // loader.loader is only cleared while it is still this banner. On failure it is
            // cleared unconditionally.
            if (this == loader.loader) {
                loader.loader = null;
            }
            // 包装成广告实例交给加载器的接收者
            BaseAd bannerAd = new AppLovinBannerAd2(this, loader.placement, loader.slotId);
            bannerAd.setExpiry(loader.timeoutMs);
            ((AdQueue) loader.requestState).add(bannerAd);
            AdLoadable.LoadCallback callback = loader.loadCallback;
            if (callback != null) {
                loader.loadCallback = null;
                AdFetcher request = (AdFetcher) callback;
                if (request.pendingCallback != null) {
                    request.decrementPending();
                }
            }
            loader.reportLoadTime();
            // Clearing loadCallback makes any later load result for this view a no-op.
            loadCallback = null;
        }
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        if (loadCallback != null) {
            // The message is empty and only the code is reported.
            AdError error = new AdError(errorCode, "");
            ApplovinBannerAd loader = (ApplovinBannerAd) loadCallback;
            loader.loadRequested = false;
            loader.loader = null;
            AdLoadable.LoadCallback callback = loader.loadCallback;
            if (callback != null) {
                // The callback is cleared before it is notified, so it fires at most once.
                loader.loadCallback = null;
                ((AdFetcher) callback).onAdError(AdError.LOAD_FAIL);
            }
            loader.reportError(error.getCode());
            loadCallback = null;
        }
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        // Display and click events only count for the ad this view last received. Events for any
        // other ad are dropped.
        if (loadedAd == ad) {
            if (clickCallback != null) {
                AppLovinBannerAd2 bannerAd = (AppLovinBannerAd2) clickCallback;
                AdCallback listener = bannerAd.listener;
                if (listener != null) {
                    listener.pause();
                }
                bannerAd.trackingInfo.recordImpression();
            }
        }
    }

    @Override
    public void adHidden(AppLovinAd ad) {

    }

    @Override
    public void adClicked(AppLovinAd ad) {
        if (loadedAd == ad) {
            if (clickCallback != null) {
                AppLovinBannerAd2 bannerAd = (AppLovinBannerAd2) clickCallback;
                AdCallback listener = bannerAd.listener;
                if (listener != null) {
                    listener.start();
                }
                bannerAd.trackingInfo.reportIfChanged();
            }
        }
    }
}
