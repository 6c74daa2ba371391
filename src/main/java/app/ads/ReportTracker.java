/*
 * Counts shows for one ad unit. recordImpression increments currentCount and reports it;
 * reportIfChanged reports only when currentCount differs from the last reported value. Both
 * counters start at -1, so a click before any show reports nothing. For example, after two shows
 * currentCount is 1: the next click reports 1 once and later clicks report nothing.
 */
package app.ads;

import app.ads.manager.AdAdapter;

public class ReportTracker {

    public int currentCount = -1;
    public int reportedCount = -1;
    public final String adUnitId;
    public final long startTime;
    public final String placement;
    public final String network;

    public ReportTracker(String unitId, long startTime, String placement, String network) {
        this.adUnitId = unitId;
        this.startTime = startTime;
        this.placement = placement;
        this.network = network;
    }

    public void reportIfChanged() {
        if (reportedCount != currentCount) {
            AdAdapter.trackCount(startTime, adUnitId, placement, network, currentCount);
            reportedCount = currentCount;
        }
    }

    public void recordImpression() {
        currentCount ++;
        AdAdapter.trackCloseWithCode(startTime, adUnitId, placement, network, currentCount);
    }
}
