package app.ads;

import android.content.Context;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdInstance;

public abstract class ErrorReportingAd<T extends AdInstance> extends AbstractAdItem<T> {
    public ErrorReportingAd(Context context, String placement, long slotId, long timeoutMs) {
        super(context, placement, slotId, timeoutMs);
    }

    public void reportError(int error) {
        String msg;
        // 204 maps to NO_FILL, -103 to NETWORK_ERROR, and any other code to OTHER. The raw code is
        // reported alongside the label.
        switch (error) {
            case 204:
                msg = "NO_FILL";
                break;
            case -103:
                msg = "NETWORK_ERROR";
                break;
            default:
                msg = "OTHER";
                break;
        }
        AdAdapter.AdParams params = new AdAdapter.AdParams(msg, error);
        AdAdapter.trackWithParams(slotId, params, placement, getType(), getId());
    }
}
