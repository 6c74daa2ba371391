/*
 * Creates a Mintegral banner view sized to the screen and turns its SDK callbacks into updates on
 * two objects: the MintegralBannerAd2 loader in listener and the shown MintegralBannerAd in
 * adRequest. A load success queues a new MintegralBannerAd and settles the fetcher. A failure maps
 * the SDK message to a reason and reports LOAD_FAIL. Impression and click callbacks go to the
 * shown ad's listener and tracker.
 */
package app.ads;

import app.ads.internal.AdRegistry;

import android.content.Context;
import android.widget.RelativeLayout;
import android.view.WindowManager;

import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MTGBannerView;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdError;

public class MtgBannerListener implements BannerAdListener {
    public BannerLoadListener listener;
    public final MTGBannerView bannerView;
    public BannerMarker adRequest;

    public MtgBannerListener(Context context, String unitId) {
        bannerView = new MTGBannerView(context);
        int size;
        // The width comes from the application's display, not from the context passed in.
        WindowManager wm = (WindowManager) AdRegistry.INSTANCE.application.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            android.view.Display display = wm.getDefaultDisplay();
            android.graphics.Point point = new android.graphics.Point();
            if (display != null) {
                try {
                    // getRealSize includes the system bars; when the method is missing, the plain
                    // display width is used instead.
                    display.getRealSize(point);
                } catch (NoSuchMethodError error) {
                    point.x = display.getWidth();
                }
                size = point.x;
            } else {
                size = 1080;
            }
        } else {
            size = 1080;
        }

        // Integer math: a 1080 width gives 1080 / 320 = 3, times 50 = 150, and a 1440 width gives
        // 4 * 50 = 200.
        int height = size / 320 * 50;
        // The SDK banner is sized as 320 by 50 dp, while the layout params below use the
        // screen-derived pixels.
        bannerView.init(new BannerSize(3, AdUtils.dpToPx(AdRegistry.INSTANCE.application, 320.0F), AdUtils.dpToPx(AdRegistry.INSTANCE.application, 50.0F)), unitId);
        bannerView.setRefreshTime(15);
        bannerView.setLayoutParams(new RelativeLayout.LayoutParams(size, height));
    }

    @Override
    public void onLoadSuccessed() {
        // Clearing listener first means only the first load outcome, success or failure, is acted
        // on.
        BannerLoadListener currentListener = this.listener;
        if (currentListener != null) {
            this.listener = null;
            MintegralBannerAd2 parent = (MintegralBannerAd2) currentListener;
            parent.loadRequested = false;
            // Only the loader's current reference is dropped; a newer loader set on the parent
            // stays.
            if (parent.loader == this) {
                parent.loader = null;
            }
            parent.reportLoadTime();
            final MTGBannerView ad = this.bannerView;
            final MtgBannerListener mtgBannerListener = this;
            MintegralBannerAd mtgBannerAd = new MintegralBannerAd(ad, parent.slotId, parent.placement, mtgBannerListener);
            // The queued item expires after the parent's timeoutMs.
            mtgBannerAd.setExpiry(parent.timeoutMs);
            ((AdQueue) parent.requestState).add(mtgBannerAd);
            AdLoadable.LoadCallback loadCallback = parent.loadCallback;
            if (loadCallback != null) {
                parent.loadCallback = null;
                AdFetcher loader = (AdFetcher)loadCallback;
                // decrementPending is called only while the fetcher still has a pendingCallback.
                if (loader.pendingCallback != null) {
                    loader.decrementPending();
                }
            }

        }
    }

    @Override
    public void onLoadFailed(String message) {
        BannerLoadListener currentListener = this.listener;
        if (currentListener != null) {
            this.listener = null;
            String reason;
            // Checks run on the lowercased message in order. "Timeout" or "Unable to resolve host"
            // give NETWORK_ERROR. Then "exception_return_empty" gives NO_FILL, "network error"
            // gives NETWORK_ERROR, "md5 check failed" gives OTHER, the load-no-ad text gives
            // NO_FILL, and anything else gives OTHER.
            if (!message.toLowerCase().contains("timeout") && !message.toLowerCase().contains("unable to resolve host")) {
                if (message.toLowerCase().contains("exception_return_empty")) {
                    reason = "NO_FILL";
                } else if (message.toLowerCase().contains("network error")) {
                    reason = "NETWORK_ERROR";
                } else if (message.toLowerCase().contains("md5 check failed")) {
                    reason = "OTHER";
                } else if (message.toLowerCase().contains("data load failed, errormsg is load no ad")) {
                    reason = "NO_FILL";
                } else {
                    reason = "OTHER";
                }
            } else {
                reason = "NETWORK_ERROR";
            }

            AdAdapter.AdParams adParams = new AdAdapter.AdParams(reason, message);
            MintegralBannerAd2 parent = (MintegralBannerAd2) currentListener;
            parent.loadRequested = false;
            AdLoadable.LoadCallback loadCallback = parent.loadCallback;
            if (loadCallback != null) {
                parent.loadCallback = null;
                ((AdFetcher)loadCallback).onAdError(AdError.LOAD_FAIL);
            }

            // The error is reported after the fetcher has already been told LOAD_FAIL.
            parent.track(adParams);
        }

    }

    @Override
    public void onLogImpression() {
        // adRequest is the shown banner; impression and click events are ignored until it is set.
        BannerMarker currentListener = this.adRequest;
        if (currentListener != null) {
            MintegralBannerAd currentAdRequest = (MintegralBannerAd) currentListener;
            if (currentAdRequest.listener != null) {
                currentAdRequest.listener.pause();
            }
            currentAdRequest.tracker.recordImpression();
        }

    }

    @Override
    public void onClick() {
        BannerMarker currentAdRequest = this.adRequest;
        if (currentAdRequest != null) {
            MintegralBannerAd currentRequest = (MintegralBannerAd) currentAdRequest;
            if (currentRequest.listener != null) {
                currentRequest.listener.start();
            }
            currentRequest.tracker.reportIfChanged();
        }

    }

    /**
     * The full-screen, leave-app and close-banner callbacks are all ignored.
     */
    @Override
    public void showFullScreen() {
    }

    @Override
    public void closeFullScreen() {
    }

    @Override
    public void onLeaveApp() {
    }

    @Override
    public void onCloseBanner() {
    }
}
