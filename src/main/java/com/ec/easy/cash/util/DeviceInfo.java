/*
 * Reads device and locale details: the network operator string from TelephonyManager, and the
 * country and language of the default Locale, with fixed fallbacks for the locale values.
 */
package com.ec.easy.cash.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceInfo {

    public static String getNetworkOperator(Context context) {
        // Returns null when the telephony service is unavailable or the lookup throws; the
        // operator value is the numeric MCC+MNC string, which can be empty when the device is not
        // registered on a network.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) return null;

            return manager.getNetworkOperator();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getCountryCode() {
        String countryCode = Locale.getDefault().getCountry();
        if (TextUtils.isEmpty(countryCode)) {
            // Falls back to "US" when the default locale carries no country.
            countryCode = "US";
        }

        return countryCode;
    }

    public static String getLanguageCode() {
        String language = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(language)) {
            // Falls back to "en" when the default locale has no language.
            language = "en";
        }
        return language;
    }
}
