/*
 * Base for loaded ads. reportLoad and reportShow each send their AdAdapter event at most once per
 * instance, and readiness comes from an expiry window started by setExpiry.
 */
package app.ads;

import android.os.SystemClock;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdInstance;
import app.ads.manager.AdInstanceUtils;

public abstract class BaseAd implements AdInstance, AdIdentity {
    public boolean showReported;
    public boolean loadReported;
    public long expiryMillis;
    public long loadedAt;

    public BaseAd() {
        showReported = false;
        loadReported = false;
    }

    public void reportLoad(long loadTime, String placement) {
        // The guard flag means repeat calls send nothing after the first.
        if (!loadReported) {
            loadReported = true;
            AdAdapter.trackClose(loadTime, placement, getAdType(), getId());
        }
    }

    public void reportShow(long loadTime, String placement) {
        if (!showReported) {
            showReported = true;
            AdAdapter.trackShow(loadTime, placement, getAdType(), getId());
        }
    }

    /**
     * Reports a failed show (clicks go through reportLoad). Not guarded; every call sends a tracking
     * event.
     */
    public final void reportClick(long loadTime, String placement) {
        AdAdapter.trackLoad(loadTime, placement, getAdType(), getId());
    }

    @Override
    public boolean isReady() {
        // Until setExpiry runs, both fields are zero, so elapsed equals the clock and the test
        // fails. Example: setExpiry(30000) at 1000 ms reads ready at 20000 (19000 < 30000) but not
        // at 31000.
        long elapsed = SystemClock.elapsedRealtime() - loadedAt;
        return elapsed < expiryMillis;
    }

    public void setExpiry(long timeoutMillis) {
        loadedAt = SystemClock.elapsedRealtime();
        expiryMillis = timeoutMillis;
    }

    @Override
    public void destroy() {
        AdInstanceUtils.prepare(this);
    }
}
