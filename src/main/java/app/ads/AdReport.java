package app.ads;

import app.ads.manager.AdAdapter;
import app.ads.manager.Reporter;

/**
 * One mutable map per report. Every builder call writes into it and returns this so calls chain,
 * and send() emits the map as a funadsdk_report event.
 */
public class AdReport implements Report, Report.Stage, Report.Sendable {

    public ReportParams params = new ReportParams();

    public AdReport(long sid) {
        params.values.put("sid", sid);
    }

    @Override
    public Report type(String type) {
        params.values.put("type", type);
        return this;
    }

    @Override
    public void send() {
        AdSdk sdk = AdSdk.instance;
        Reporter reporter = sdk.reporter;
        // Nothing is sent when no reporter is set.
        if (reporter != null) {
            reporter.report(sdk.context, "funadsdk_report", params.values);
        }
    }

    @Override
    public Report channel(String channel) {
        params.values.put("channel", channel);
        return this;
    }

    @Override
    public Report id(String id) {
        params.values.put("id", id);
        return this;
    }

    @Override
    public Report.Sendable requested() {
        // Key "a" holds the event code: 1 requested, 2 loaded, 3 failed, 4 shown, 5 clicked, 6
        // failed with params, 7 closed. Calling two stages overwrites it, so the last one wins.
        params.values.put("a", 1);
        return this;
    }

    @Override
    public Report.Sendable loaded(long duration) {
        params.values.put("a", 2);
        // The load duration is stored under "b".
        params.values.put("b", duration);
        return this;
    }

    @Override
    public Report.Sendable clicked(int count) {
        params.values.put("a", 5);
        // negative counts are left out of the report
        if (count >= 0) {
            params.values.put("f", count);
        }
        return this;
    }

    @Override
    public Report.Sendable failed(Object error) {
        params.values.put("a", 3);
        params.values.put("c", error);
        return this;
    }

    @Override
    public Report.Sendable failed(AdAdapter.AdParams error) {
        // Only the reason goes into the report, under "d".
        this.params.values.put("a", 6);
        ReportParams params = this.params;
        String reason = error.reason;
        params.values.put("d", reason);
        return this;
    }

    @Override
    public Report.Sendable shown(int count) {
        params.values.put("a", 4);
        // Same rule as clicked. The -1 starting count from ReportTracker is left out.
        if (count >= 0) {
            params.values.put("f", count);
        }
        return this;
    }

    @Override
    public Report.Sendable closed(boolean rewarded) {
        params.values.put("a", 7);
        params.values.put("e", rewarded ? 1 : 0);
        return this;
    }

    @Override
    public Report.Sendable withoutEvent() {
        return this;
    }

    @Override
    public Report.Stage event() {
        return this;
    }
}
