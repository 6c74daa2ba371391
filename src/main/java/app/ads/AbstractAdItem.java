/*
 * Base class for one ad source in a slot. It holds the placement, slot id, timeout, priority and
 * config JSON, and keeps loaded ads in requestState, an AdQueue that callers poll. Its tracking
 * calls pass slotId, placement and the subclass's getType() and getId() to AdAdapter. AdPolicy
 * decides both readiness and loaded state.
 */
package app.ads;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import org.json.JSONObject;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdInstance;

public abstract class AbstractAdItem<T extends AdInstance> implements AdLoadable, AdIdentity {
    /**
     * The field is final, so the same queue lasts for the object's whole life; reset() empties it
     * instead of replacing it.
     */
    public final AdQueue<T> requestState = new AdQueue<>();
    public Context context;
    public long timeoutMs;
    public long loadStartTime;
    public String placement;
    public int priority;
    public final long slotId;

    public JSONObject extras;
    public JSONObject responseJson;

    public AbstractAdItem(Context context, String placement, long slotId, long timeoutMs) {
        this.context = context;
        this.placement = placement;
        this.slotId = slotId;
        this.timeoutMs = timeoutMs;
    }

    public void track(final AdAdapter.AdParams params) {
        AdAdapter.trackWithParams(slotId, params, placement, getType(), getId());
    }

    @Override
    public void setResponseJson(JSONObject responseJson) {
        this.responseJson = responseJson;
    }

    @Override
    public JSONObject getResponseJson() {
        return responseJson;
    }

    /**
     * Overrides must call this first. The queue is cleared only when isLoaded() returns true.
     */
    @CallSuper
    @Override
    public void reset() {
        if (isLoaded()) {
            requestState.clear();
        }
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public JSONObject getExtras() {
        return extras;
    }

    public void reportLoadTime() {
        // This is the elapsed real time since the load() that set loadStartTime. If no load ran,
        // loadStartTime is still 0 and the result is the time since boot.
        long loadTime = SystemClock.elapsedRealtime() - loadStartTime;
        AdAdapter.trackDuration(slotId, placement, loadTime, getType(), getId());
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    @Override
    public boolean isReady() {
        return AdPolicy.allow(this);
    }

    @Override
    public boolean isLoaded() {
        return AdPolicy.deny(this);
    }
}
