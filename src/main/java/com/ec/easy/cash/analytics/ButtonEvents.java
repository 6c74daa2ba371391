/*
 * Holds shared button event names and sends variadic string events to the application's tracker
 * with the application context, so callers need no Context of their own.
 */
package com.ec.easy.cash.analytics;

import com.ec.easy.cash.ECApplication;

/**
 * Button events
 */

public class ButtonEvents {
    public static String buttonDouble = "ec_btn_double";
    public static String buttonGetCoin = "ec_btn_get_coin";
    public static String buttonUnlock = "ec_unlock";

    /**
     * If the tracker is GameAnalyticsTracker, the strings are joined with colons into one design
     * event id, and an empty call sends nothing.
     */
    public static void logButtonEvent(String... params) {
        ECApplication.getInstance().getTracker().trackEvent(ECApplication.getInstance().getApplicationContext(),
                params);
    }
}
