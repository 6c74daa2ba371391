/*
 * Turns ad outcomes into ButtonEvents.logButtonEvent calls. The first argument is always "ec_ad",
 * followed by the slot id and the ad type, then a fixed event name and a result or error code.
 */
package com.ec.easy.cash.ads;

import com.ec.easy.cash.analytics.ButtonEvents;

public class AdReporter {
    public static void reportLoadFail(String adType, String slotId, String errorCode) {
        ButtonEvents.logButtonEvent("ec_ad", slotId, adType, "ec_ad_load_fail", errorCode);
    }

    public static void reportLoadSuccess(String adType, String slotId) {
        ButtonEvents.logButtonEvent("ec_ad", slotId, adType, "ec_ad_load", "ec_success");
    }

    public static void reportShow(String adType, String slotId) {
        ButtonEvents.logButtonEvent("ec_ad", slotId, adType, "ec_ad_show", "ec_success");
    }

    /**
     * Sends the ad type as "reward" and the long id as its decimal string, so 50001 becomes
     * "50001".
     */
    public static void reportNoNetwork(long slotId) {
        reportShowFail("reward", String.valueOf(slotId), "ec_no_net");
    }

    public static void reportShowFail(String adType, String slotId, String errorCode) {
        ButtonEvents.logButtonEvent("ec_ad", slotId, adType, "ec_ad_show_fail", errorCode);
    }

    public static void reportClick(String adType, String slotId) {
        ButtonEvents.logButtonEvent("ec_ad", slotId, adType, "ec_ad_click", "ec_click");
    }
}
