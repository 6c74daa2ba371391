/*
 * Listens to one AppLovin interstitial dialog for a zone, covering load, display and click events.
 * A load result goes to owner, the zone unit that asked for it: success queues a new
 * AppLovinInterstitialAd2 bound to this listener, failure passes LOAD_FAIL to the unit's callback,
 * and either way owner is cleared. Once setAd links an ad, click and display events for the last
 * received ad are forwarded to it, and hiding ends its show and asks for the next load.
 */
package app.ads;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;

import app.ads.manager.AdError;

public class AppLovinInterstitialListener implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {
    public String zoneId;
    public AppLovinInterstitialAd2 ad;
    public AppLovinAdService adService;
    public AppLovinAd lastAd;
    public AppLovinInterstitialAdDialog dialog;
    public AppLovinLoadListener owner;

    public AppLovinInterstitialListener(Context context, String zoneId) {
        this.zoneId = zoneId;
        adService = AppLovinAdapter.getSdk(context).getAdService();
        dialog = AppLovinInterstitialAd.create(AppLovinAdapter.getSdk(context), context);
        // Registering this object for clicks, display and load ties every dialog event to the
        // methods below.
        dialog.setAdClickListener(this);
        dialog.setAdDisplayListener(this);
        dialog.setAdLoadListener(this);
    }

    public void setAd(AppLovinInterstitialAd2 ad) {
        this.ad = ad;
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        // Events for any ad other than the last one received are ignored.
        if (lastAd == appLovinAd && this.ad != null) {
            AppLovinInterstitialAd2 ad = this.ad;
            if (ad.adData != null) {
                ad.adData.start();
            }
            ad.reportLoad(ad.timeout, ad.unitId);
        }
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        if (lastAd == appLovinAd && this.ad != null) {
            AppLovinInterstitialAd2 ad = this.ad;
            if (ad.adData != null) {
                ad.adData.pause();
            }
            // Clicks are reported through reportLoad, displays through reportShow.
            ad.reportShow(ad.timeout, ad.unitId);
        }
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        if (ad != null) {
            if (ad.adData != null) {
                // adData gets onAttached as the show ends and is then dropped, so a second hide
                // does not reach it.
                ad.adData.onAttached();
            }
            ad.adData = null;
            // The loader reloads before the unlinking, which clears ad.
            if (ad.listener != null) {
                ad.listener.load();
            }
            if (ad.appLovinHolder != null) {
                ad.appLovinHolder.setAd(null);
            }
        }
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        // Stored before the owner check, so display and click events match this ad even when no
        // load is pending.
        lastAd = appLovinAd;
        if (owner != null) {
            ZoneInterstitialAd parent = (ZoneInterstitialAd) owner;
            parent.loading = false;
            // Cleared only if the unit still points at this listener.
            if (this == parent.interstitial) {
                parent.interstitial = null;
            }
            BaseAd ad = new AppLovinInterstitialAd2(this, parent.placement, parent.slotId, parent);
            ad.setExpiry(parent.timeoutMs);
            ((AdQueue) parent.requestState).add(ad);
            if (parent.callback != null) {
                AdLoadable.LoadCallback listener = parent.callback;
                parent.callback = null;
                AdFetcher pending = (AdFetcher) listener;
                if (pending.pendingCallback != null) {
                    pending.decrementPending();
                }
            }
            parent.reportLoadTime();
            owner = null;
        }
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        if (owner != null) {
            AdError error = new AdError(errorCode, "");
            AppLovinLoadListener parent = owner;
            ZoneInterstitialAd adParent = (ZoneInterstitialAd) parent;
            adParent.loading = false;
            adParent.interstitial = null;
            if (adParent.callback != null) {
                AdLoadable.LoadCallback callback = adParent.callback;
                adParent.callback = null;
                ((AdFetcher) callback).onAdError(AdError.LOAD_FAIL);
            }
            // The raw SDK code goes only to reportError.
            adParent.reportError(error.getCode());
            owner = null;
        }
    }
}
