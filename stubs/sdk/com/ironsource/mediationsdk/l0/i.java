// Stand-in for IronSource's demand-only interstitial listener (shrunk name l0.i); every call names
// the instance id.
package com.ironsource.mediationsdk.l0;

import com.ironsource.mediationsdk.logger.b_2;

public interface i {
    /** Opened. */
    void a(String instanceId);

    /** Show failed. */
    void a(String instanceId, b_2 error);

    /** Loaded (ready). */
    void b(String instanceId);

    /** Load failed. */
    void b(String instanceId, b_2 error);

    /** Closed. */
    void c(String instanceId);

    /** Clicked. */
    void d(String instanceId);
}
