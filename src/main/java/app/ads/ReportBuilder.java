/*
 * Builds one JSON report event through chained calls, each putting keys into params.json, starting
 * from the slot id under "sid". send() posts it as "funadsdk_report" with the application to the
 * registry's event tracker. Each step method writes an outcome code under "a" and its value under
 * another key. All methods return this same object, so calls can come in any order.
 */
package app.ads;

import app.ads.internal.AdRegistry;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdEventSink;

public class ReportBuilder implements TargetingSpec, TargetingSpec.Builder, TargetingSpec.Step
{
    public JsonPayload params=new JsonPayload();

    public ReportBuilder(long slotId)
    {
        AdUtils.putSafely(params.json, "sid", slotId);
    }
    @Override
    public TargetingSpec withName(String adType)
    {
        AdUtils.putSafely(params.json, "type", adType);
        return this;
    }

    @Override
    public TargetingSpec withSegment(String network)
    {
        AdUtils.putSafely(params.json, "channel", network);
        return this;
    }

    @Override
    public void send()
    {
        final AdEventSink sink=AdRegistry.INSTANCE.eventTracker;
        // With no tracker registered, the report is dropped silently.
        if(sink!=null)
            sink.onEventWithJson(AdRegistry.INSTANCE.application, "funadsdk_report",params.json);


    }
    @Override
    public TargetingSpec withTag(final String placement)
    {
        AdUtils.putSafely(params.json, "id", placement);
        return this;
    }

    @Override
    public Step clicked()
    {
        // "a" names the outcome step: 1 clicked, 2 withDuration, 3 withData, 4 withCode, 5 withCount,
        // 6 withParams, 7 withFlag. The last step called wins.
        AdUtils.putSafely(params.json, "a", 1);
        return this;
    }

    @Override
    public Step withDuration(long timeSpentMillis)
    {
        AdUtils.putSafely(params.json, "a", 2);
        AdUtils.putSafely(params.json, "b", timeSpentMillis);
        return this;
    }

    @Override
    public Step withCount(int e_code)
    {
        AdUtils.putSafely(params.json, "a", 5);
        // Negative values are left out, so "f" keeps any earlier value. For example, withCount(-1)
        // after withCode(3) leaves a=5 and f=3.
        if(e_code>=0)
            AdUtils.putSafely(params.json, "f", e_code);
        return this;
    }

    @Override
    public Step withData(Object data)
    {
        AdUtils.putSafely(params.json, "a", 3);
        AdUtils.putSafely(params.json, "c", data);
        return this;
    }

    @Override
    public Step withParams(AdAdapter.AdParams error)
    {
        AdUtils.putSafely(params.json, "a", 6);
        // Only the value field of the params goes into the report.
        AdUtils.putSafely(params.json, "d", error.value);
        return this;
    }

    @Override
    public Step withCode(int code)
    {
        AdUtils.putSafely(params.json, "a", 4);
        if(code>=0)
            AdUtils.putSafely(params.json, "f", code);
        return this;
    }

    @Override
    public Step withFlag(boolean result)
    {
        AdUtils.putSafely(params.json, "a", 7);
        // The boolean is stored as 1 or 0.
        AdUtils.putSafely(params.json, "e", result?1:0);

        return this;
    }

    @Override
    public Step loaded()
    {
        // Writes nothing, so "a" keeps whatever an earlier step set.
        return this;
    }

    @Override
    public Builder build()
    {
        return this;
    }

}
