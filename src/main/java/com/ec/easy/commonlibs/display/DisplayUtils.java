/*
 * Converts dp values to whole pixels using the context's display metrics.
 */
package com.ec.easy.commonlibs.display;

import android.content.Context;
import android.util.TypedValue;

import java.util.Map;
import java.util.TreeMap;

public class DisplayUtils {


    /**
     * Fixed densities filled by the static block, keyed by names such as Nexus 5X and by
     * resolution strings in both orientations.
     */
    private static final Map<String, Float> deviceDensities = new TreeMap<>();
    private static final Map<String, Float> resolutionDensities = new TreeMap<>();

    static {
        deviceDensities.put("Nexus 5X", 2.93F);
        deviceDensities.put("Nexus 6P", 3.87F);
        deviceDensities.put("C2105", 1.3F);

        resolutionDensities.put("480*800", 1.3F);
        resolutionDensities.put("800*480", 1.3F);
    }


    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5, and with 0.5 added the cast yields 28.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

}
