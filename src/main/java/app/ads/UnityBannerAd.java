package app.ads;

import android.app.Activity;
import android.content.Context;

import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import x.y.XyzAdData;
import app.ads.manager.AdCallback;
import app.ads.manager.AdError;

/**
 * Wraps a Unity banner and forwards its events. clickCallback must be an XyzAdData and
 * loadCallback a UnityRewardAd, because both are cast without checks.
 */
public class UnityBannerAd {
    public UnityBannerView bannerView;

    public AdMarkerF clickCallback;

    public NativeMarker loadCallback;

    public UnityBannerAd(Context context, String key) {
        // The context is cast to Activity, so passing a non-Activity context throws
        // ClassCastException.
        bannerView = new UnityBannerView((Activity) context, key, UnityBannerSize.getDynamicSize(context));
        bannerView.setListener(new BannerView.IListener() {
            @Override
            public void onBannerClick(BannerView self) {
                if (clickCallback != null) {
                    XyzAdData adData = (XyzAdData) clickCallback;
                    AdCallback listener = adData.listener;
                    if (listener != null) {
                        listener.start();
                    }
                    adData.adInfo.reportIfChanged();
                }
            }

            @Override
            public void onBannerFailedToLoad(BannerView self, BannerErrorInfo errorInfo) {
                if (loadCallback != null) {
                    LoadError error = new LoadError(errorInfo.errorCode);
                    UnityRewardAd loader = (UnityRewardAd) loadCallback;
                    loader.loading = false;
                    // On failure the loader's banner is cleared whether or not it is this one.
                    loader.loader = null;
                    AdLoadable.LoadCallback callback = loader.callback;
                    if (callback != null) {
                        // The callback is cleared before it is notified, so a request hears the
                        // result at most once.
                        loader.callback = null;
                        ((AdFetcher) callback).onAdError(AdError.LOAD_FAIL);
                    }
                    loader.reportLoadError(error);
                    // Clearing loadCallback makes any later load event for this banner a no-op.
                    loadCallback = null;
                }
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {

            }

            @Override
            public void onBannerLoaded(BannerView self) {
                if (loadCallback != null) {
                    UnityRewardAd loader = (UnityRewardAd) loadCallback;
                    loader.loading = false;
                    // loader is only cleared while it still points at this banner, so a
                    // newer banner that replaced it is kept.
                    if (UnityBannerAd.this == loader.loader) {
                        loader.loader = null;
                    }
                    // 包装成广告实例交给加载器的接收者
                    BaseAd ad = new XyzAdData(UnityBannerAd.this, loader.placement, loader.slotId);
                    ad.setExpiry(loader.timeoutMs);
                    ((AdQueue) loader.requestState).add(ad);
                    AdLoadable.LoadCallback callback = loader.callback;
                    if (callback != null) {
                        loader.callback = null;
                        AdFetcher request = (AdFetcher) callback;
                        if (request.pendingCallback != null) {
                            request.decrementPending();
                        }
                    }
                    loader.reportLoadTime();
                    loadCallback = null;
                }
            }
        });
    }
}
