/*
 * Holds a list of loaders and a timeout for one request, plus snapshots of loaded ads.
 */
package app.ads;

import java.util.Collections;
import java.util.List;

public class AdWaterfallRequest {

    public final List<AdLoadable> ads;
    public final long timeout;
    /**
     * Starts as the shared immutable empty list, so callers must replace it rather than add to it.
     */
    public List<AdNetworkManager.AdapterSnapshot> loadedAds = Collections.emptyList();

    public AdWaterfallRequest(List list, long slotId, AdStub callback) {
        ads = list;
        timeout = slotId;
    }
}
