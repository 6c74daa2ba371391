/*
 * Gives app screens and actions named, one-call analytics hooks. Most hooks send a string list
 * through ButtonEvents.logButtonEvent. The list runs from area, to page or button, to an optional
 * detail, and ends with an outcome such as ec_click, ec_show, ec_success or ec_fail. The login and
 * me-page hooks use EventLogger's Bundle events instead. trackAdvertisingId collects advertising
 * identifiers and the IP address on a background thread and sends them as one gaid event.
 */
package com.ec.easy.cash.analytics;

import android.content.Context;
import android.os.Bundle;

import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.call.bean.ECLRB;
import com.ec.easy.cash.threading.ThreadUtils;
import com.ec.easy.commonlibs.display.NetworkUtils;
import com.facebook.internal.AttributionIdentifiers;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class PageEvents {

    /**
     * Sends an ec_fail event for the login page with no source; the event name goes into ec_event
     * and the reason into ec_reason.
     */
    public static void trackLoginFail(String event, String failReason) {
        EventLogger.trackFail(event, "ec_page_login", null, failReason);
    }

    public static void trackAdvertisingId() {
        // Runs through ThreadUtils.execute because AdvertisingIdClient.getAdvertisingIdInfo must
        // not be called on the main thread.
        ThreadUtils.execute(() -> {
            // If any step throws, for example when Google Play services are unavailable, the
            // exception is swallowed and no gaid event is sent at all.
            try {
                Context context = ECApplication.getInstance().getApplicationContext();
                Bundle params = new Bundle();
                AttributionIdentifiers identifiers = AttributionIdentifiers.getAttributionIdentifiers(context);
                // Each identifier source is optional: a null result only leaves out its keys, so
                // the event may carry nothing but ip.
                if (identifiers != null) {
                    // fb_aid and fb_track take the values of identifiers.c() and identifiers.d()
                    // as they stand.
                    params.putString("fb_aid", identifiers.c());
                    params.putBoolean("fb_track", identifiers.d());
                }
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (info != null) {
                    params.putString("go_aid", info.getId());
                    // go_track holds isLimitAdTrackingEnabled, so true means the user has limited
                    // ad tracking.
                    params.putBoolean("go_track", info.isLimitAdTrackingEnabled());
                }
                params.putString("ip", NetworkUtils.getIpAddress(true));
                EventLogger.trackEventWithBundle("gaid", params);
            } catch (Exception ignore) {
            }
        });
    }

    public static void trackCheckInFail(String failReason) {
        // Example: the reason "no_network" gives the list ec_task, ec_page_check_in, ec_fail,
        // no_network, with the reason placed after the outcome.
        ButtonEvents.logButtonEvent("ec_task", "ec_page_check_in", "ec_fail", failReason);
    }

    public static void trackWithdrawShow() {
        // Three elements: the area, the withdraw page and ec_show.
        ButtonEvents.logButtonEvent("ec_user_center", "ec_page_cash_withdraw", "ec_show");
    }

    /**
     * The button sits second, between the ec_main area and the ec_click outcome.
     */
    public static void trackMainClick(String button) {
        ButtonEvents.logButtonEvent("ec_main", button, "ec_click");
    }

    public static void trackMainShow(String pageSource) {
        ButtonEvents.logButtonEvent("ec_main", pageSource, "ec_show");
    }

    public static void trackScratchClick(String button) {
        ButtonEvents.logButtonEvent("ec_scratch", button, "ec_click");
    }

    public static void trackLoginClick(String button) {
        // Goes through EventLogger, so this is an ec_click event with ec_page and ec_button
        // parameters, not a string list.
        EventLogger.trackClick("ec_page_login", button);
    }

    public static void trackLoginShow(String pageSource) {
        EventLogger.trackShow("ec_page_login", pageSource);
    }

    public static void trackLoginSuccess(String source) {
        // The source is passed as the ec_event value, not as ec_source, and trackSuccess's own
        // source argument is null.
        EventLogger.trackSuccess(source, "ec_page_login", null);
    }

    public static void trackMainTabClick(String tab) {
        // Lowercases the tab name with the default locale, so "Home" gives main_tab_home; a null
        // tab throws NullPointerException.
        ButtonEvents.logButtonEvent("ec_main", "main_tab_" + tab.toLowerCase(), "ec_click");
    }

    public static void trackBoardShow() {
        ButtonEvents.logButtonEvent("ec_board", "ec_page_board", "ec_show");
    }

    public static void trackSplashRetryClick() {
        ButtonEvents.logButtonEvent("ec_splash", "ec_button_retry", "ec_click");
    }

    public static void trackSplashRetryShow() {
        ButtonEvents.logButtonEvent("ec_splash", "ec_button_retry", "ec_show");
    }

    public static void trackSplashRetryFail() {
        ButtonEvents.logButtonEvent("ec_splash", "ec_button_retry", "ec_fail");
    }

    public static void trackSplashRetrySuccess() {
        ButtonEvents.logButtonEvent("ec_splash", "ec_button_retry", "ec_success");
    }

    public static void trackSplashShow() {
        // Only two elements, with no page or button between the area and the outcome.
        ButtonEvents.logButtonEvent("ec_splash", "ec_show");
    }

    public static void trackMeClick(String button) {
        EventLogger.trackClick("ec_page_frag_me", button);
    }

    public static void trackTaskCenterShow() {
        ButtonEvents.logButtonEvent("ec_task", "ec_page_task_center", "ec_show");
    }

    public static void trackTaskCenterSuccess() {
        // Inserts ButtonEvents.buttonGetCoin before the outcome, so the success is logged against
        // the get-coin button.
        ButtonEvents.logButtonEvent("ec_task", "ec_page_task_center", ButtonEvents.buttonGetCoin, "ec_success");
    }

    public static void trackUserCenterSuccess(String from) {
        // The caller's source goes between the ec_user_center area and ec_success.
        ButtonEvents.logButtonEvent("ec_user_center", from, "ec_success");
    }

    public static void trackTaskCenterButtonClick(boolean isCoin) {
        // isCoin picks buttonGetCoin, and otherwise the literal btn_go, as the third element.
        ButtonEvents.logButtonEvent("ec_task", "ec_page_task_center",
                isCoin ? ButtonEvents.buttonGetCoin : "btn_go", "ec_click");
    }

    public static void trackCheckInShow() {
        ButtonEvents.logButtonEvent("ec_task", "ec_page_check_in", "ec_show");
    }

    public static void trackCheckInSuccess() {
        ButtonEvents.logButtonEvent("ec_task", "ec_page_check_in", "ec_success");
    }

    public static void trackIntervalRewardClick() {
        ButtonEvents.logButtonEvent("ec_interval_reward", "ec_click");
    }

    public static void trackIntervalRewardFail() {
        ButtonEvents.logButtonEvent("ec_interval_reward", "ec_fail");
    }

    public static void trackIntervalRewardSuccess() {
        ButtonEvents.logButtonEvent("ec_interval_reward", "ec_success");
    }

    /**
     * Four elements, with view_exchange_card naming the clicked item inside the redeem card list
     * page.
     */
    public static void trackExchangeCardClick() {
        ButtonEvents.logButtonEvent("ec_user_center", "ec_page_redeem_card_list", "view_exchange_card", "ec_click");
    }

    public static void trackRedeemCardListShow() {
        ButtonEvents.logButtonEvent("ec_user_center", "ec_page_redeem_card_list", "ec_show");
    }

    public static void trackTaskCenterClick() {
        ButtonEvents.logButtonEvent("ec_task", "ec_page_task_center", "ec_click");
    }

    public static void trackSplashFailReason(String reasonButton) {
        // Here the reason is the second element, placed before the fixed fail_reason outcome.
        ButtonEvents.logButtonEvent("ec_splash", reasonButton, "fail_reason");
    }

    public static void trackTaskCenterFail(String failReason) {
        // Same path as trackTaskCenterSuccess but ending in ec_fail, followed by the reason as a
        // fifth element.
        ButtonEvents.logButtonEvent("ec_task", "ec_page_task_center", ButtonEvents.buttonGetCoin, "ec_fail", failReason);
    }

    public static void noOpTrackStringM(String p1) {
    }

    public static void noOpTrackLrb(ECLRB p1) {
    }

    public static void noOpTrackLrbB(ECLRB p1) {
    }

    public static void noOpTrackString(String p1) {
    }

    public static void noOpTrackIntBool(int p1, boolean p2) {
    }

    public static void noOpTrackStringO(String p1) {
    }

    public static void noOpTrackStringP(String p1) {
    }

    public static void noOpTrackStringQ(String p1) {
    }

    public static void noOpTrackStringR(String p1) {
    }

    public static void noOpTrackStringS(String p1) {
    }

    public static void noOpTrackN() {
    }

    public static void noOpTrackStringN(String p1) {
    }

    public static void noOpTrackB() {
    }

    public static void noOpTrackStringB(String p1) {
    }

    public static void noOpTrackD() {
    }

    public static void noOpTrackStringC(String p1) {
    }

    public static void noOpTrackStringE(String p1) {
    }

    public static void noOpTrackStringBool(String p1, boolean p2) {
    }

    public static void trackPageForeground(String page) {
        ButtonEvents.logButtonEvent("ec_app", page, "ec_foreground");
    }

    public static void trackSceneEntry(String scene) {
        ButtonEvents.logButtonEvent("ec_scene", scene, "ec_click");
    }

    public static void trackPageShow(String page, boolean online) {
        // The page itself is the first element, and online picks ec_online over ec_offline; for
        // example ("ec_page_answer", false) gives ec_page_answer, ec_offline, ec_show.
        ButtonEvents.logButtonEvent(page, online ? "ec_online" : "ec_offline", "ec_show");
    }

    public static void trackWithdrawEntry(String from) {
        // Unlike trackWithdrawShow, the caller's source sits between ec_user_center and the
        // withdraw page name.
        ButtonEvents.logButtonEvent("ec_user_center", from, "ec_page_cash_withdraw", "ec_click");
    }

    public static void trackRedeemEntry(String from) {
        ButtonEvents.logButtonEvent("ec_user_center", from, "ec_page_redeem_card_list", "ec_click");
    }

    public static void trackRetryClick(String page) {
        ButtonEvents.logButtonEvent(page, "ec_button_retry", "ec_click");
    }

    public static void trackNetworkError(String page) {
        ButtonEvents.logButtonEvent(page, "ec_network_error", "ec_fail");
    }

    public static void trackNetworkErrorShow(String page) {
        ButtonEvents.logButtonEvent(page, "ec_network_error", "ec_show");
    }

    public static void trackNetworkRetryClick(String page) {
        // Four elements (page, ec_network_error, ec_button_retry, ec_click) set this apart from
        // trackRetryClick's three-element list.
        ButtonEvents.logButtonEvent(page, "ec_network_error", "ec_button_retry", "ec_click");
    }

    public static void trackSkipReason(String reason) {
        // There is no outcome element; the reason itself comes last.
        ButtonEvents.logButtonEvent("ec_page_answer", "ec_skip", reason);
    }

    public static void trackCashClick(String from) {
        // Only the ec_cash element tells this apart from trackCoinClick's ec_coin.
        ButtonEvents.logButtonEvent("ec_user_center", from, "ec_cash", "ec_click");
    }

    public static void trackCoinClick(String from) {
        ButtonEvents.logButtonEvent("ec_user_center", from, "ec_coin", "ec_click");
    }

    public static void noOpTrackA() {
    }
}
