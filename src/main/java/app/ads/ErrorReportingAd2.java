/*
 * Turns a small integer error into a category and reports it, with the raw value, through
 * AdAdapter.
 */
package app.ads;

import android.content.Context;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdInstance;

public abstract class ErrorReportingAd2<T extends AdInstance> extends AbstractAdItem<T> {
    public ErrorReportingAd2(Context context, String placement, long slotId, long timeoutMs) {
        super(context, placement, slotId, timeoutMs);
    }

    public void reportError(int error) {
        String type = "OTHER";
        // 2 maps to NETWORK_ERROR and 3 to NO_FILL; 1 and every other value, such as 0 or 4,
        // report OTHER.
        switch (error) {
            case 1:
                type = "OTHER";
                break;
            case 2:
                type = "NETWORK_ERROR";
                break;
            case 3:
                type = "NO_FILL";
                break;
        }
        AdAdapter.AdParams params = new AdAdapter.AdParams(type, error);
        AdAdapter.trackWithParams(slotId, params, placement, getType(), getId());
    }
}
