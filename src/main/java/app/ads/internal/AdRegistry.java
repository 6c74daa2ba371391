package app.ads.internal;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ads.manager.AdAdapter;
import app.ads.manager.AdEventSink;
import app.ads.manager.ImageLoader;

/**
 * The ad layer's shared state, filled by AdManager.initialize: the application, the image loader,
 * the event sink, the report flags and the adapters by the type codes they handle.
 */
public final class AdRegistry {

    public static final AdRegistry INSTANCE = new AdRegistry();

    public Application application;
    public ImageLoader imageLoader;
    public AdEventSink eventTracker;
    public int flags;
    public final Adapters adapters = new Adapters();

    public static final class Adapters {
        public final List<AdAdapter> list = new ArrayList<>();
        public final Map<String, AdAdapter> byType = new HashMap<>();

        public void register(AdAdapter adapter) {
            list.add(adapter);
            for (String type : adapter.getDependencies()) {
                byType.put(type, adapter);
            }
        }
    }
}
