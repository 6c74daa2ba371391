/*
 * Maps a numeric load error to a category and sends it, with the raw code, to AdAdapter.
 */
package app.ads;

import android.content.Context;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdInstance;

public abstract class CodedErrorAd<T extends AdInstance> extends AbstractAdItem<T> {
    public CodedErrorAd(Context context, String placement, long slotId, long timeoutMs) {
        super(context, placement, slotId, timeoutMs);
    }

    public void reportError(int code) {
        String type = "OTHER";
        // 1000 becomes NETWORK_ERROR, 1001 becomes NO_FILL and 1002 becomes LOAD_TOO_FREQUENTLY;
        // any other code, such as 500, stays OTHER.
        switch (code) {
            case 1002:
                type = "LOAD_TOO_FREQUENTLY";
                break;

            case 1000:
                type = "NETWORK_ERROR";
                break;

            case 1001:
                type = "NO_FILL";
                break;
        }
        AdAdapter.AdParams params = new AdAdapter.AdParams(type, code);
        AdAdapter.trackWithParams(slotId, params, placement, getType(), getId());
    }
}
