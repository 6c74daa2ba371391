package com.ec.easy.cash.util;

import java.util.Calendar;

public final class DateUtils {

    /**
     * Same year and day of year, each in its own calendar's time zone.
     */
    public static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
