package app.ads;

import android.util.ArrayMap;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.l0.i;
import com.ironsource.mediationsdk.logger.b_2;

import java.util.Collections;
import java.util.Map;

import app.ads.manager.AdCallback;
import app.ads.manager.AdError;

/**
 * One adapter per instance name, registered with IronSource. SDK events are routed by name through
 * static maps shared by all adapters.
 */
public class IronSourceAdapter implements i {
    /**
     * Both maps are synchronized wrappers, so single get, put and remove calls are atomic across
     * threads. pendingAds holds loaders waiting on a result, and listeners holds shown ads.
     */
    public static Map<String, AdMarkerExtra> pendingAds = Collections.synchronizedMap(new ArrayMap<String, AdMarkerExtra>());
    public static Map<String, RewardedMarker> listeners = Collections.synchronizedMap(new ArrayMap<String, RewardedMarker>());
    public String instanceId;

    public IronSourceAdapter(String key) {
        this.instanceId = key;
        IronSource.a(this);
    }

    public void registerListener(RewardedMarker phase2) {
        // Keyed by this adapter's name. Storing null makes later show events for that name
        // ignored.
        listeners.put(instanceId, phase2);
    }

    // 加载失败
    @Override
    public void b(String s, b_2 error) {
        // remove rather than get, so each pending load resolves at most once.
        AdMarkerExtra ad = pendingAds.remove(s);
        if (ad != null) {
            AdError loadError = new AdError(error.a(), error.b());
            IronSourceRewardedAd loader = (IronSourceRewardedAd) ad;
            loader.loadRequested = false;
            // Failure clears loader.loader unconditionally, while success only clears it if it
            // still points here.
            loader.loader = null;
            AdLoadable.LoadCallback callback = loader.loadCallback;
            if (callback != null) {
                loader.loadCallback = null;
                ((AdFetcher) callback).onAdError(AdError.LOAD_FAIL);
            }
            loader.reportError(loadError.getCode());
        }
    }

    // 关闭后重新加载
    @Override
    public void c(String name) {
        RewardedMarker adCallback = listeners.get(name);
        if (adCallback != null) {
            IronSourceInterstitialAd2 ad = (IronSourceInterstitialAd2) adCallback;
            AdCallback listener = ad.listener;
            if (listener != null) {
                listener.onAttached();
            }
            // The listener and the registration are dropped before reloading, so events from the
            // closed ad no longer reach it.
            ad.listener = null;
            IronSourceAdapter adapter = ad.adHolder;
            if (adapter != null) {
                adapter.registerListener(null);
            }
            IronSourceRewardedAd loader = ad.adSettings;
            if (loader != null) {
                loader.load();
            }
        }
    }

    // 点击
    @Override
    public void d(String s) {
        RewardedMarker adCallback = listeners.get(s);
        if (adCallback != null) {
            IronSourceInterstitialAd2 ad = (IronSourceInterstitialAd2) adCallback;
            AdCallback listener = ad.listener;
            if (listener != null) {
                listener.start();
                // A click is reported only when a listener is set.
                ad.reportLoad(ad.loadTime, ad.adId);
            }
        }
    }

    //impression
    @Override
    public void a(String s) {
        RewardedMarker adCallback = listeners.get(s);
        if (adCallback != null) {
            IronSourceInterstitialAd2 ad = (IronSourceInterstitialAd2) adCallback;
            AdCallback listener = ad.listener;
            if (listener != null) {
                listener.pause();
                ad.reportShow(ad.loadTime, ad.adId);
            }
        }
    }

    // 展示失败
    @Override
    public void a(String name, b_2 error) {
        RewardedMarker adCallback = listeners.get(name);
        if (adCallback != null) {
            IronSourceInterstitialAd2 ad = (IronSourceInterstitialAd2) adCallback;
            AdCallback listener = ad.listener;
            if (listener != null) {
                listener.release();
            }
            // A show failure is reported even without a listener, unlike clicks and impressions.
            ad.reportClick(ad.loadTime, ad.adId);
        }
    }

    // 加载成功
    @Override
    public void b(String s) {
        AdMarkerExtra ad = pendingAds.remove(s);
        if (ad != null) {
            IronSourceRewardedAd loader = (IronSourceRewardedAd) ad;
            loader.loadRequested = false;
            // Clears loader.loader only while it is still this adapter, so a newer one is kept.
            if (this == loader.loader) {
                loader.loader = null;
            }
            BaseAd interstitialAd = new IronSourceInterstitialAd2(this, loader.placement, loader.slotId, loader);
            interstitialAd.setExpiry(loader.timeoutMs);
            ((AdQueue) loader.requestState).add(interstitialAd);
            AdLoadable.LoadCallback callback = loader.loadCallback;
            if (callback != null) {
                loader.loadCallback = null;
                AdFetcher request = (AdFetcher) callback;
                if (request.pendingCallback != null) {
                    request.decrementPending();
                }
            }
            loader.reportLoadTime();
        }
    }
}
