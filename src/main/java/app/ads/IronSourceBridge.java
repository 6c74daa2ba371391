/*
 * Routes per-placement callbacks to ad loaders and shown ads, using the placement string as the
 * key. The constructor passes the bridge to IronSource.a. pendingAds maps a placement to a loader
 * awaiting a result: c queues a new IronSourceAd and counts it down at the fetcher, while
 * a(String, b_2) sends LOAD_FAIL and reports the error code. readyAds maps a placement to the ad
 * set through registerAd, and the other callbacks forward to that ad's AdCallback and reporting
 * methods. Both maps are static and synchronized, so every bridge shares them.
 */
package app.ads;

import android.util.ArrayMap;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.l0.j;
import com.ironsource.mediationsdk.logger.b_2;

import java.util.Collections;
import java.util.Map;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdCallback;
import app.ads.manager.AdError;

public class IronSourceBridge implements j {
    /**
     * An entry is removed on its first result, so a second result for the same placement finds
     * nothing.
     */
    public static Map<String, AdMarkerA> pendingAds = Collections.synchronizedMap(new ArrayMap<>());
    /**
     * Entries are never removed here. registerAd(null) stores null under the key, which makes
     * later lookups miss.
     */
    public static Map<String, AdStateMarker> readyAds = Collections.synchronizedMap(new ArrayMap<>());
    public String placementKey;

    public IronSourceBridge(String placementKey) {
        this.placementKey = placementKey;
        IronSource.a(this);
    }

    public void registerAd(AdStateMarker ad) {
        // The key is this bridge's placementKey. Passing null stops further callbacks for that key
        // from finding an ad.
        readyAds.put(placementKey, ad);
    }

    @Override
    public void b(String s) {
        AdStateMarker matched = readyAds.get(s);
        if (matched != null) {
            IronSourceAd ad = (IronSourceAd) matched;
            AdCallback callback = ad.callback;
            if (callback != null) {
                callback.onAttached();
            }
            // The callback is dropped and the ad unregistered before the loader is asked to load
            // again, so later events for this placement reach neither.
            ad.callback = null;
            IronSourceBridge bridge = ad.bridge;
            if (bridge != null) {
                bridge.registerAd(null);
            }
            IronSourceInterstitialAd loader = ad.loader;
            if (loader != null) {
                loader.load();
            }
            long slotId = ad.slotId;
            String placement = ad.placement;
            boolean rewarded = ad.rewarded;
            ad.getId();
            // The rewarded flag that e set is sent with the "icr" event.
            AdAdapter.trackFlag(slotId, placement, "icr", rewarded, "ic");
        }
    }

    @Override
    public void c(String s) {
        AdMarkerA matched = pendingAds.remove(s);
        if (matched != null) {
            IronSourceInterstitialAd loader = (IronSourceInterstitialAd) matched;
            loader.loading = false;
            // loader.listener is cleared only while it is this bridge, leaving a newer bridge in
            // place.
            if (this == loader.listener) {
                loader.listener = null;
            }
            BaseAd ad = new IronSourceAd(this, loader.placement, loader.slotId, loader);
            // The new ad expires after the loader's timeoutMs.
            ad.setExpiry(loader.timeoutMs);
            ((AdQueue) loader.requestState).add(ad);
            AdLoadable.LoadCallback callback = loader.callback;
            if (callback != null) {
                loader.callback = null;
                AdFetcher fetcher = (AdFetcher) callback;
                // The count is lowered only while the fetcher has a waiting listener.
                if (fetcher.pendingCallback != null) {
                    fetcher.decrementPending();
                }
            }
            loader.reportLoadTime();
        }
    }

    @Override
    public void d(String s) {
        AdStateMarker matched = readyAds.get(s);
        if (matched != null) {
            IronSourceAd ad = (IronSourceAd) matched;
            AdCallback callback = ad.callback;
            if (callback != null) {
                callback.start();
                // reportLoad runs only when a callback is set, unlike reportClick in b(String,
                // b_2).
                ad.reportLoad(ad.slotId, ad.placement);
            }
        }
    }

    @Override
    public void e(String s) {
        AdStateMarker matched = readyAds.get(s);
        if (matched != null) {
            IronSourceAd ad = (IronSourceAd) matched;
            AdCallback callback = ad.callback;
            if (callback != null) {
                callback.setMuted(true);
            }
            // The ad is marked rewarded even when no callback is set.
            ad.rewarded = true;
        }
    }

    @Override
    public void a(String s, b_2 error) {
        AdMarkerA matched = pendingAds.remove(s);
        if (matched != null) {
            AdError loadError = new AdError(error.a(), error.b());
            IronSourceInterstitialAd loader = (IronSourceInterstitialAd) matched;
            loader.loading = false;
            // Unlike c, this clears the loader's listener whichever bridge it points to.
            loader.listener = null;
            AdLoadable.LoadCallback callback = loader.callback;
            if (callback != null) {
                loader.callback = null;
                // The fetcher gets the generic LOAD_FAIL; the code taken from the error goes only
                // to reportError.
                AdError failure = AdError.LOAD_FAIL;
                ((AdFetcher) callback).onAdError(failure);
            }
            loader.reportError(loadError.getCode());
        }
    }

    @Override
    public void a(String s) {
        AdStateMarker matched = readyAds.get(s);
        if (matched != null) {
            IronSourceAd ad = (IronSourceAd) matched;
            AdCallback callback = ad.callback;
            if (callback != null) {
                callback.pause();
                // The show is reported only when a callback is set.
                ad.reportShow(ad.slotId, ad.placement);
            }
        }
    }

    @Override
    public void b(String s, b_2 error) {
        AdStateMarker matched = readyAds.get(s);
        if (matched != null) {
            IronSourceAd ad = (IronSourceAd) matched;
            AdCallback callback = ad.callback;
            if (callback != null) {
                callback.release();
            }
            // reportClick runs whether or not a callback is set.
            ad.reportClick(ad.slotId, ad.placement);
        }
    }
}
