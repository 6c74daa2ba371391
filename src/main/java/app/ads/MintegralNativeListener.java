/*
 * Receives Mintegral native load and interaction callbacks for one handler that requests a single
 * ad. Load results go to the loader stored in listener, which is cleared afterwards so later
 * results are ignored; clicks and impressions go to the MintegralNativeAd in listenerDelegate. A
 * successful load wraps the first campaign as a MintegralNativeAd with the loader's expiry, queues
 * it in the loader's AdQueue and settles the pending fetch callback.
 */
package app.ads;

import android.content.Context;

import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;

import java.util.List;
import java.util.Map;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdCallback;
import app.ads.manager.AdError;

/**
 * Mintegral 네이티브 광고 리스너.
 * <p>
 * 로드 성공/실패 결과를 로더에 전달하고,
 * 클릭/노출 이벤트를 생성된 광고에 전달합니다.
 *
 * @see MintegralNativeAd 생성된 광고
 */
public class MintegralNativeListener implements NativeListener.NativeAdListener {
    public final MtgNativeHandler nativeHandler;
    public AdMarkerE listener;
    public NativeAdEventListener listenerDelegate;

    public MintegralNativeListener(Context context, String s) {
        Map<String, Object> props = MtgNativeHandler.getNativeProperties(s);
        // Asks for one ad per load; onAdLoaded uses only the first campaign.
        props.put("ad_num", 1);
        nativeHandler = new MtgNativeHandler(props, context);
        nativeHandler.setAdListener(this);
    }

    @Override
    public void onAdLoaded(List<Campaign> list, int i) {
        if (listener == null)
            return;

        MintegralInterstitialAd loader = (MintegralInterstitialAd) listener;
        loader.loading = false;
        loader.reportLoadTime();

        // The loader's handler reference is dropped only if it still points at this listener.
        if (this == loader.videoHandler) {
            loader.videoHandler = null;
        }

        // A null or empty list fails the pending callback with LOAD_FAIL and queues nothing.
        if ((list == null) || list.isEmpty()) {
            if (loader.callback != null) {
                AdLoadable.LoadCallback cb = loader.callback;
                loader.callback = null;
                ((AdFetcher) cb).onAdError(AdError.LOAD_FAIL);
            }
        } else {
            Campaign c = list.get(0);
            MintegralNativeAd ad = new MintegralNativeAd(c, this, loader.placement, loader.slotId);
            ad.setExpiry(loader.timeoutMs);
            ((AdQueue) loader.requestState).add(ad);

            if (loader.callback != null) {
                AdLoadable.LoadCallback cb = loader.callback;
                loader.callback = null;
                AdFetcher f = (AdFetcher) cb;
                // On success, the fetcher's pending count is decremented only while it still has a
                // pending callback.
                if (f.pendingCallback != null) {
                    f.decrementPending();
                }
            }
        }
        this.listener = null;
    }

    @Override
    public void onAdLoadError(String errorMsg) {
        if (listener == null)
            return;

        String errorCode = "OTHER";

        // Classifies by substring of the lowercased message. "timeout", "unable to resolve host"
        // or "network error" give NETWORK_ERROR; "exception_return_empty" or the load-no-ad text
        // give NO_FILL; "md5 check failed" and anything else stay OTHER. Example: "Connection
        // Timeout" maps to NETWORK_ERROR.
        if (errorMsg.toLowerCase().contains("timeout") || errorMsg.toLowerCase().contains("unable to resolve host")) {
            errorCode = "NETWORK_ERROR";
        } else if (errorMsg.toLowerCase().contains("exception_return_empty")) {
            errorCode = "NO_FILL";
        } else if (errorMsg.toLowerCase().contains("network error")) {
            errorCode = "NETWORK_ERROR";
        } else if (errorMsg.toLowerCase().contains("md5 check failed")) {
        } else if (errorMsg.toLowerCase().contains("data load failed, errormsg is load no ad")) {
            errorCode = "NO_FILL";
        }

        AdAdapter.AdParams params = new AdAdapter.AdParams(errorCode, errorMsg);
        MintegralInterstitialAd loader = (MintegralInterstitialAd) listener;
        // Clears the loading state and the handler, fails any pending callback with LOAD_FAIL,
        // then tracks the classified error with the raw message.
        loader.loading = false;
        loader.videoHandler = null;
        if (loader.callback != null) {
            AdLoadable.LoadCallback cb = loader.callback;
            loader.callback = null;
            ((AdFetcher) cb).onAdError(AdError.LOAD_FAIL);
        }
        ((MintegralInterstitialAd) listener).track(params);
        listener = null;
    }

    @Override
    public void onAdClick(Campaign campaign) {
        // Interaction events need a delegate; before one is set, they are ignored.
        if (listenerDelegate == null)
            return;

        MintegralNativeAd nativeAd = (MintegralNativeAd) listenerDelegate;

        AdCallback l = nativeAd.listener;
        if (l != null)
            l.start();

        // Clicks resume the ad's listener and report through reportLoad. Impressions below pause
        // it and report through reportShow. Each is sent at most once per ad.
        nativeAd.reportLoad(nativeAd.startTime, nativeAd.placementId);
    }

    @Override
    public void onLoggingImpression(int adSourceType) {
        if (listenerDelegate == null)
            return;

        MintegralNativeAd nativeAd = (MintegralNativeAd) listenerDelegate;

        AdCallback l = nativeAd.listener;
        if (l != null)
            l.pause();

        nativeAd.reportShow(nativeAd.startTime, nativeAd.placementId);
    }

    @Override
    public void onAdFramesLoaded(List<Frame> list) {
    }
}
