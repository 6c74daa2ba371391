/*
 * Reports a load error as NO_FILL when the code is 510 and as OTHER for any other code, with the
 * raw code attached.
 */
package app.ads;

import android.content.Context;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdInstance;

public abstract class SingleErrorAd<T extends AdInstance> extends AbstractAdItem<T> {
    public SingleErrorAd(Context context, String placement, long slotId, long timeoutMs) {
        super(context, placement, slotId, timeoutMs);
    }

    public void reportError(int code) {
        String type = "OTHER";

        // Example: 510 gives NO_FILL and 404 gives OTHER.
        if (code == 510)
            type = "NO_FILL";

        AdAdapter.AdParams params = new AdAdapter.AdParams(type, code);
        AdAdapter.trackWithParams(slotId, params, placement, getType(), getId());
    }
}
