package com.ec.easy.commonlibs;

import android.content.Context;

/**
 * Holds the application context that the key-value stores open their SharedPreferences with.
 * initialize must run before the first store is used (ECApplication.onCreate).
 */
public final class Preferences {

    private static Context sContext;
    private static boolean sMultiProcess;

    public static void initialize(Context context, boolean multiProcess) {
        sContext = context.getApplicationContext();
        sMultiProcess = multiProcess;
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getMode() {
        return sMultiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
    }
}
