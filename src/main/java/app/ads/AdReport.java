/*
 * Collects the fields of one report event in a map and sends it through the registry's event
 * tracker under the event name funadsdk_report. The constructor seeds sid; withName, withSegment
 * and withTag add type, channel and id. Each step method writes key a as a kind code from 1 to 7,
 * plus its own value keys. Every method returns this, so calls chain. Calling two step methods
 * keeps the last a but leaves both methods' value keys in the map.
 */
package app.ads;

import app.ads.internal.AdRegistry;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdEventSink;

public class AdReport implements TargetingSpec, TargetingSpec.Builder, TargetingSpec.Step {

    public ParamsHolder params = new ParamsHolder();

    public AdReport(long sid) {
        // sid is the only key present before any builder call.
        params.params.put("sid", sid);
    }

    @Override
    public TargetingSpec withName(String type) {
        params.params.put("type", type);
        return this;
    }

    @Override
    public void send() {
        // With no registered event tracker, send returns without reporting and the map is left as
        // it is.
        AdEventSink reporter = AdRegistry.INSTANCE.eventTracker;
        if (reporter != null) {
            reporter.onEventWithMap(AdRegistry.INSTANCE.application, "funadsdk_report", params.params);
        }
    }

    @Override
    public TargetingSpec withSegment(String channel) {
        params.params.put("channel", channel);
        return this;
    }

    @Override
    public TargetingSpec withTag(String id) {
        params.params.put("id", id);
        return this;
    }

    @Override
    public TargetingSpec.Step clicked() {
        params.params.put("a", 1);
        return this;
    }

    @Override
    public TargetingSpec.Step withDuration(long duration) {
        // Kind 2 pairs with the duration under b, e.g. withDuration(300) gives a=2, b=300.
        params.params.put("a", 2);
        params.params.put("b", duration);
        return this;
    }

    @Override
    public TargetingSpec.Step withCount(int count) {
        // withCount and withCode share key f and differ only in a (5 versus 4).
        params.params.put("a", 5);
        // negative counts are left out of the report
        if (count >= 0) {
            params.params.put("f", count);
        }
        return this;
    }

    @Override
    public TargetingSpec.Step withData(Object error) {
        params.params.put("a", 3);
        params.params.put("c", error);
        return this;
    }

    @Override
    public TargetingSpec.Step withParams(AdAdapter.AdParams error) {
        this.params.params.put("a", 6);
        ParamsHolder params = this.params;
        // Only the value field of the params is reported, under key d.
        String reason = error.value;
        params.params.put("d", reason);
        return this;
    }

    @Override
    public TargetingSpec.Step withCode(int count) {
        params.params.put("a", 4);
        // Same rule as withCount. The -1 starting count from ReportTracker is left out.
        if (count >= 0) {
            params.params.put("f", count);
        }
        return this;
    }

    @Override
    public TargetingSpec.Step withFlag(boolean rewarded) {
        params.params.put("a", 7);
        // The boolean is stored as 1 or 0, e.g. withFlag(true) gives a=7, e=1.
        params.params.put("e", rewarded ? 1 : 0);
        return this;
    }

    @Override
    public TargetingSpec.Step loaded() {
        // loaded adds nothing and build returns the same object; both only change the interface
        // type seen by the caller.
        return this;
    }

    @Override
    public TargetingSpec.Builder build() {
        return this;
    }
}
