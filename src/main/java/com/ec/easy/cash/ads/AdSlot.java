/*
 * Holds one ad loader per slot id, cached in a static map so getInstance returns the same object
 * for an id and only refreshes its context. show plays an ad that is already loaded or fails at
 * once. load does the same, but when nothing is ready it shows a loading dialog with a 5-second
 * timeout and waits on a loader listener. The banner methods render native ads into an
 * IntegratedAdView. Every path first checks, in order, the bypass flags, the enable switch and
 * per-slot filter, the network and the loader, reporting a distinct code through AdReporter. A
 * single callback field is shared by all paths and by adListener, so a later call that stores a
 * callback replaces a pending one.
 */
package com.ec.easy.cash.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.debug.DebugActivity;
import com.ec.easy.cash.dialog.ECDialogActivity;
import com.ec.easy.cash.dialog.SafeDialog;
import com.ec.easy.cash.ui.Echa;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.ToastUtils;
import com.ec.easy.commonlibs.display.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.ads.manager.AdError;
import app.ads.manager.AdEventListener;
import app.ads.manager.AdInstance;
import app.ads.manager.AdLoader;
import app.ads.manager.AdManager;
import app.ads.manager.IntegratedAdView;

public class AdSlot {
    /**
     * Only getInstance adds entries and nothing in this class removes them, so each slot's AdSlot
     * and loader stay for the life of the process.
     */
    private static Map<Long, AdSlot> instances = new HashMap<>();

    private AdLoader loader;
    private AdCallback callback;
    private long slotId;
    /**
     * getAdId reads this ad's type for reports; show and the load paths reset it to null before
     * each fetch.
     */
    private AdInstance loadedAd;
    private SafeDialog.SafeDialogBuilder dialog;

    /**
     * Slots on which showRewardTip may toast: for example, 50001 is listed and 50004 is not.
     */
    private final Long[] rewardIds = {
            AdIds.REWARD_ID_1,
            AdIds.REWARD_ID_2,
            AdIds.REWARD_ID_3,
            AdIds.REWARD_ID_5,
            AdIds.REWARD_ID_6,
            AdIds.REWARD_ID_9,
            AdIds.REWARD_ID_10,
            AdIds.REWARD_ID_11,
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this AdSlot, and
     * that is where timeoutTask runs.
     */
    private Handler handler = new Handler();
    /**
     * Written by adListener.setMuted, then passed to onClosed and reset to false in onAttached.
     */
    private boolean rewarded = false;
    private boolean timedOut = false;

    /**
     * A single listener shared by every ad this slot attaches. Its methods read the current
     * slotId, loadedAd and callback fields, not values captured when the ad was attached.
     */
    private AdEventListener adListener = new AdEventListener() {
        @Override
        public void start() {
            // 广告被点击回调
            AdReporter.reportClick(getAdId(), String.valueOf(slotId));
        }

        @Override
        public void onAttached() {
            // 广告关闭回调
            super.onAttached();
            // Delivers the result once, then clears the callback so a repeated event or a late
            // failure cannot reach the caller again. rewarded is reset so the next ad starts
            // unrewarded.
            if (callback != null) {
                callback.onClosed(rewarded);
                callback = null;
            }
            rewarded = false;
        }

        @Override
        public void pause() {
            // 广告开始展示回调
            showRewardTip(slotId);
            // The callback is kept here, so the close result in onAttached still reaches it.
            AdReporter.reportShow(getAdId(), String.valueOf(slotId));

            if (callback != null) {
                callback.onShown();
            }
        }

        @Override
        public void release() {
            // 广告展示失败回调
            AdReporter.reportShowFail(getAdId(), String.valueOf(slotId), "ec_other");
        }

        @Override
        public void setMuted(boolean muted) {
            super.setMuted(muted);
            // Whatever flag arrives here is what onAttached later hands to onClosed.
            rewarded = muted;
        }
    };

    /**
     * Private; obtain instances through getInstance so there is one per slot id. The loader is
     * built with the first caller's context only.
     */
    private AdSlot(Context context, long slotId) {
        this.slotId = slotId;
        loader = AdManager.createLoader(context, slotId);
    }

    private void showLoadingDialog() {
        try {
            SafeDialog.SafeDialogBuilder builder = new SafeDialog.SafeDialogBuilder(ECApplication.getInstance().getApplicationContext());
            builder.setCancelable(false);
            builder.setLayoutId(R.layout.ba);
            dialog = builder;

            ECDialogActivity.show(ECApplication.getInstance().getApplicationContext(), dialog);
            // The timeout is armed only after the dialog has been shown. dismissLoading cancels it
            // when the loader answers first.
            handler.postDelayed(timeoutTask, 5 * 1000);
        } catch (Exception e) {

        }
    }

    private void cancelTimeout() {
        // A null token removes every pending post on this handler, which in this class is only
        // timeoutTask.
        handler.removeCallbacksAndMessages(null);
    }

    private Activity getAdActivity() {
        return Echa.getAdActivityHolder();
    }

    /**
     * For example, right after show or load clear loadedAd, reports carry "unknown" until an ad is
     * set.
     */
    private String getAdId() {
        String adId = "unknown";
        if (loadedAd != null) {
            adId = loadedAd.getAdType();
        }
        return adId;
    }

    private void dismissLoading() {
        // The timeout is cancelled before the dialog is closed, so a dismissed dialog cannot later
        // fire timeoutTask. dialog is nulled so a second call does nothing.
        cancelTimeout();
        try {
            if (dialog != null) {
                dialog.dismissDialog();
                dialog.markFinished();
                dialog = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sets timedOut so an ad that loads or fails later is ignored: the callback fails once.
     */
    private Runnable timeoutTask = () -> {
        // Fires 5 s after the loading dialog appears unless a loader callback dismissed it first.
        // For example, with an ad ready at 7 s, the caller gets onFailed at 5 s and onAdLoaded at
        // 7 s returns early. timedOut stays true until the next load() resets it.
        dismissLoading();
        if (callback != null) {
            callback.onFailed();
        }

        timedOut = true;

        // Pop up error toast
        ToastUtils.showShortToast(ECApplication.getInstance().getApplicationContext(), R.string.ac);
    };

    /**
     * Detaches every slot's pending callback so no later ad or timeout event reaches a caller;
     * loaders and ads are left as they are.
     */
    public static void clearAllCallbacks() {
        for (AdSlot adSlot : instances.values()) {
            if (adSlot != null) {
                adSlot.clearCallback();
            }
        }
    }

    /**
     * Never waits for loading. If loader.getAd() returns null, the caller gets onFailed at once
     * with no report. Outcomes by check: bypass gives onClosed(true); disabled or blocked gives
     * onClosed(false) and "ec_ad_disable"; no network gives onFailed and "ec_no_net"; no loader
     * gives onFailed and "ec_no_loader".
     */
    public void show(AdCallback callback) {
        if (ECApplication.adsBypassed || DebugActivity.isSkipAd()) {
            if(callback != null){
                callback.onClosed(true);
            }
            return;
        }
        // 广告控制开关
        boolean enableAd = AppPrefs.isConfigEnabled() && !isBlocked(slotId);
        if(!enableAd){
            if (callback != null) {
                callback.onClosed(false);
            }
            AdReporter.reportShowFail(getAdId(), String.valueOf(slotId), "ec_ad_disable");
            return;
        }
        // 网络是否可用
        if (!NetworkUtils.isNetworkAvailable(ECApplication.getInstance().getApplicationContext())) {
            if (callback != null) {
                callback.onFailed();
            }
            AdReporter.reportShowFail(getAdId(), String.valueOf(slotId), "ec_no_net");
            return;
        }
        if(loader == null){
            if (callback != null) {
                callback.onFailed();
            }
            AdReporter.reportShowFail(getAdId(), String.valueOf(slotId), "ec_no_loader");
            return;
        }
        // Cleared so getAdId cannot report a previous ad's type. The local variable below shadows
        // this field, which is set only when an ad is returned.
        loadedAd = null;
        // 加载广告，并展示
        AdInstance loadedAd = loader.getAd();

        if(loadedAd != null){
            this.loadedAd = loadedAd;
            loadedAd.setListener(adListener);
            // Stored only when an ad exists, and before attach, so events that adListener receives
            // during attach already find it.
            this.callback = callback;
            loadedAd.attach(getAdActivity());
        }else {
            if(callback != null){
                callback.onFailed();
            }
        }
    }

    public void clearCallback() {
        callback = null;
    }

    /**
     * The first call for an id creates and caches the slot, and every call re-initializes the
     * loader with the given context. For example, getInstance(ctxA, 50001) followed by
     * getInstance(ctxB, 50001) returns the same object after loader.init(ctxB).
     */
    public static AdSlot getInstance(Context context, long slotId) {
        AdSlot instance = instances.get(slotId);
        if (instance == null) {
            instance = new AdSlot(context, slotId);
            instances.put(slotId, instance);
        }
        instance.updateContext(context);
        return instance;
    }

    public void updateContext(Context context) {
        if (loader != null) {
            loader.init(context);
        }
    }

    /**
     * Returns silently when the slot is disabled, blocked or has no loader. There is no network
     * check, no callback and no report.
     */
    public void preload() {
        boolean enableAd = AppPrefs.isConfigEnabled() && !isBlocked(slotId);
        if (!enableAd || loader == null) {
            return;
        }

        loader.load();
    }

    public void load(AdCallback callback) {
        // Reset first so a timeout from an earlier request cannot make this request's loader
        // callbacks return early.
        timedOut = false;

        if (ECApplication.adsBypassed || DebugActivity.isSkipAd()) {
            if (callback != null) {
                callback.onClosed(true);
            }
            return;
        }

        // 广告控制开关
        boolean enableAd = AppPrefs.isConfigEnabled() && !isBlocked(slotId);
        if(!enableAd){
            if (callback != null) {
                // Unlike show, the disabled path also shows a long toast, but only when a callback
                // was given.
                ToastUtils.showLongToast(ECApplication.getInstance().getApplicationContext(), R.string.ac);
                callback.onClosed(false);
            }
            AdReporter.reportShowFail(getAdId(), String.valueOf(slotId), "ec_ad_disable");
            return;
        }
        // 网络是否可用
        if (AppUtils.handleNetworkCheck(ECApplication.getInstance().getApplicationContext())) {
            if (callback != null) {
                callback.onFailed();
            }
            AdReporter.reportShowFail(getAdId(), String.valueOf(slotId), "ec_no_net");
            return;
        }
        if(loader == null){
            if (callback != null) {
                callback.onFailed();
            }
            AdReporter.reportShowFail(getAdId(), String.valueOf(slotId), "ec_no_loader");
            return;
        }
        loadedAd = null;
        // Stored before getAd so that both the ad listener and the loader listener below report to
        // this caller.
        this.callback = callback;
        // 加载广告，并展示
        AdInstance loadedAd = loader.getAd();

        if(loadedAd != null){
            this.loadedAd = loadedAd;
            loadedAd.setListener(adListener);
            loadedAd.attach(getAdActivity());
        }else {
            // Starts a race: whichever comes first, the loader callback or timeoutTask, wins. A
            // loader callback dismisses the dialog, which cancels the timeout. The timeout sets
            // timedOut, which makes later loader callbacks return at once.
            showLoadingDialog();
            loader.setListener(new AdLoader.AdLoaderListener(){
                @Override
                public void onAdLoaded(AdInstance adInstance){
                    if(timedOut){         // 如果当前 广告加载完成时超时了 ，就return掉
                        return;
                    }

                    AdSlot.this.loadedAd = adInstance;
                    dismissLoading();
                    // Only banner and full-screen ads (interstitial or rewarded) are attached here.
                    // Native ads are recorded as loaded but not shown.
                    if(AdManager.isBannerAd(adInstance) ||
                            AdManager.isInterstitialAd(adInstance)){
                        adInstance.setListener(adListener);
                        adInstance.attach(getAdActivity());
                    }
                    // Reported for every loaded ad type, including ones that are stored but not
                    // attached.
                    AdReporter.reportLoadSuccess(getAdId(), String.valueOf(slotId));
                }

                @Override
                public void onAdFailed(AdError adError){
                    if(timedOut){
                        return;
                    }
                    dismissLoading();
                    // Cleared after onFailed so no later close event can call the caller a second
                    // time.
                    if (AdSlot.this.callback != null) {
                        AdSlot.this.callback.onFailed();
                        AdSlot.this.callback = null;
                    }
                    // Pop up error toast
                    ToastUtils.showShortToast(ECApplication.getInstance().getApplicationContext(), R.string.ac);
                    AdReporter.reportLoadFail(getAdId(), String.valueOf(slotId), adError.getMessage());
                }
            });
        }
    }

    /**
     * The filter set stores slot ids as decimal strings: slot 50003 is blocked if the set contains
     * "50003".
     */
    private boolean isBlocked(long slotId) {
        return AppPrefs.getFilterSet().contains(String.valueOf(slotId));
    }

    private void showRewardTip(long slotId) {
        //toast tips
        ArrayList<Long> spots = new ArrayList<>(Arrays.asList(rewardIds));
        // The long is autoboxed to Long, so contains matches by value through Long.equals. The
        // list is rebuilt from the array on every call.
        if (spots.contains(slotId) && AppPrefs.isRecordingEnabled()) {
            ToastUtils.showLongToast(ECApplication.getInstance().getApplicationContext(), R.string.ep);
        }
    }

    public void showBanner(Activity activity, IntegratedAdView view) {
        // No callback, and the default layout R.layout.b0.
        showBannerWithCallback(activity,view,null);
    }

    public void showBannerWithCallback(Activity activity,IntegratedAdView view,AdCallback callback) {
        showBannerWithLayout(activity,view, R.layout.b0,callback);
    }

    /**
     * Runs the same checks as show, but early exits only report and never call the callback. Only
     * native ads are rendered into the view; other types are stored in loadedAd and otherwise
     * ignored. Rendering is skipped, with code "ec_page_finish", when the activity is null or
     * finishing.
     */
    public void showBannerWithLayout(Activity activity,IntegratedAdView view,int layoutId, AdCallback callback){
        // 广告控制开关
        boolean enableAd = AppPrefs.isConfigEnabled() && !isBlocked(slotId);
        if(!enableAd){
            AdReporter.reportShowFail(getAdId(), String.valueOf(slotId), "ec_ad_disable");
            return;
        }
        // 网络是否可用
        if (!NetworkUtils.isNetworkAvailable(ECApplication.getInstance().getApplicationContext())) {
            AdReporter.reportShowFail(getAdId(), String.valueOf(slotId), "ec_no_net");
            return;
        }
        if(loader == null){
            AdReporter.reportShowFail(getAdId(), String.valueOf(slotId), "ec_no_loader");
            return;
        }
        loadedAd = null;
        // Stored before getAd because adListener and onAdFailed below read this field.
        this.callback = callback;
        // 加载广告，并展示
        AdInstance loadedAd = loader.getAd();

        if(loadedAd != null){
            this.loadedAd = loadedAd;
            if(AdManager.isNativeAd(loadedAd)){
                loadedAd.setListener(adListener);
                if(activity != null && !activity.isFinishing()){
                    view.loadAd(activity,loadedAd,layoutId);
                }else{
                    AdReporter.reportShowFail(getAdId(), String.valueOf(slotId), "ec_page_finish");
                }
            }
        }else {
            // Held weakly so a pending load does not keep a closed page or its view alive. If
            // either one has been collected when the ad arrives, the result is "ec_page_finish".
            WeakReference<Activity> activityRef = new WeakReference<>(activity);
            WeakReference<IntegratedAdView> viewRef = new WeakReference<>(view);
            loader.setListener(new AdLoader.AdLoaderListener(){
                @Override
                public void onAdLoaded(AdInstance adInstance){
                    // Set before the native check so the success report below carries this ad's
                    // type, whatever its format.
                    AdSlot.this.loadedAd = adInstance;
                    if(AdManager.isNativeAd(adInstance)){
                        adInstance.setListener(adListener);
                        Activity page = activityRef.get();
                        IntegratedAdView adView = viewRef.get();
                        if(page != null && adView != null && !page.isFinishing()){
                            adView.loadAd(page,adInstance,layoutId);
                        }else{
                            AdReporter.reportShowFail(getAdId(), String.valueOf(slotId), "ec_page_finish");
                        }
                    }
                    AdReporter.reportLoadSuccess(getAdId(), String.valueOf(slotId));

                }

                @Override
                public void onAdFailed(AdError adError){
                    // Cleared after onFailed so a later event cannot reach the same caller again.
                    // This path has no dialog or timeout, so there is nothing to dismiss.
                    if (AdSlot.this.callback != null) {
                        AdSlot.this.callback.onFailed();
                        AdSlot.this.callback = null;
                    }
                    AdReporter.reportLoadFail(getAdId(), String.valueOf(slotId), adError.getMessage());
                }
            });
        }
    }


}
