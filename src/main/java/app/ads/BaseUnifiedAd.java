/*
 * Base for ad units that report a load failure to the tracker under the "un" tag, passing the
 * error's key and value.
 */
package app.ads;

import android.content.Context;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdInstance;

public abstract class BaseUnifiedAd<T extends AdInstance> extends AbstractAdItem<T> {
    public BaseUnifiedAd(Context context, String placement, long slotId, long expiryTime) {
        super(context, placement, slotId, expiryTime);
    }

    public void reportLoadError(LoadError error) {
        AdAdapter.AdParams flags = new AdAdapter.AdParams(error.key, error.value);
        String type = getType();
        getId();
        // The error's key and value travel with slotId, placement and the type from getType().
        AdAdapter.trackWithParams(slotId, flags, placement, type, "un");
    }
}
