// Stand-in for IronSource's demand-only rewarded video listener (shrunk name l0.j); every call names
// the instance id.
package com.ironsource.mediationsdk.l0;

import com.ironsource.mediationsdk.logger.b_2;

public interface j {
    /** Opened. */
    void a(String instanceId);

    /** Load failed. */
    void a(String instanceId, b_2 error);

    /** Closed. */
    void b(String instanceId);

    /** Show failed. */
    void b(String instanceId, b_2 error);

    /** Loaded. */
    void c(String instanceId);

    /** Clicked. */
    void d(String instanceId);

    /** Rewarded. */
    void e(String instanceId);
}
