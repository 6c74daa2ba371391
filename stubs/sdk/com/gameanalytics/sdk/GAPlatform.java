// Stand-in for the GameAnalytics SDK's GAPlatform: only the private static field the app sets by
// reflection.
package com.gameanalytics.sdk;

public class GAPlatform {
    private static String activityId;
}
