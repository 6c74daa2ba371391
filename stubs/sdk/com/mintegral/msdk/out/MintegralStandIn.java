// Part of the Mintegral stand-in (not an SDK class): answers loads and shows on the main looper.
package com.mintegral.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class MintegralStandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable event) {
        MAIN.post(event);
    }

    /** Posts loaded, or failed with a message when the unit id is empty. */
    public static void load(String unitId, Runnable loaded, Failure failed) {
        post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                failed.on("load no ad: empty unit id");
            } else {
                loaded.run();
            }
        });
    }

    public interface Failure {
        void on(String message);
    }
}
