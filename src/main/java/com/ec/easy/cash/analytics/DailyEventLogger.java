/*
 * Sends events to the application's tracker, some of them only on the day of first install or on
 * the day after. The install-date checks compare AppUtils' first install time with the current
 * Calendar day through DateUtils.isSameDay. logEvent instead turns an optional Bundle into a
 * parameter map.
 */
package com.ec.easy.cash.analytics;

import android.os.Bundle;

import com.ec.easy.cash.ECApplication;
import com.ec.easy.cash.util.AppUtils;
import com.ec.easy.cash.util.DateUtils;

import java.util.Calendar;
import java.util.HashMap;

public class DailyEventLogger {

    /**
     * A non-null bundle is copied key by key into a HashMap and sent with trackEventWithParams; a
     * null bundle sends only the event name.
     */
    public static void logEvent(String event, Bundle bundle) {
        if (bundle != null) {
            HashMap<String, Object> params = new HashMap<>();
            for (String key : bundle.keySet()) {
                params.put(key, bundle.get(key));
            }
            ECApplication.getInstance().getTracker().trackEventWithParams(ECApplication.getInstance(), event, params);
        } else {
            logEventInternal(event);
        }
    }

    public static void logIfToday(String event) {
        long time = AppUtils.getFirstInstallTime();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        if (DateUtils.isSameDay(start, today)) {
            logEventInternal(event);
        }
    }

    public static void logIfNextDay(String event) {
        long time = AppUtils.getFirstInstallTime();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(time);
        // Moves the install date forward one calendar day, so an install on the 31st matches the
        // 1st of the next month.
        start.add(Calendar.DAY_OF_MONTH, 1);
        Calendar today = Calendar.getInstance();
        if (DateUtils.isSameDay(start, today)) {
            logEventInternal(event);
        }
    }

    /**
     * Example: event "reward" is logged as "reward" on install day and as "reward_second_day" on
     * the following day.
     */
    public static void logFirstAndSecondDay(String event) {
        logIfToday(event);
        logIfNextDay(event + "_second_day");
    }

    private static void logEventInternal(String event) {
        ECApplication.getInstance().getTracker().trackEvent(ECApplication.getInstance(), event);
    }


}
