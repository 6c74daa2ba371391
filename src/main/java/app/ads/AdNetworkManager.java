/*
 * Keeps the ordered list of ad loaders for one slot and refreshes it. The slot configuration
 * yields ready loaders plus AdapterSnapshot records, which need a Context before they can become
 * loaders; refreshContext builds them, merges them in and sorts by priority. A handler task
 * reloads empty loaders every 10 minutes. A config change for the slot cancels that task, reloads
 * the configuration in the background and applies it through runOnMainThread. releaseLoaded turns
 * loaded loaders back into snapshots.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONObject;

import app.ads.internal.AdRegistry;

public class AdNetworkManager extends AdSourceBase implements Runnable, TypedProvider.Observer2, ThreadExecutor {

    /**
     * Sorted by ascending getPriority after each refreshContext that builds snapshots, and run()
     * walks it in that order.
     */
    public List<AdLoadable> adapters = new ArrayList<>();
    /**
     * Snapshots waiting for a Context; the list is emptied once refreshContext has built them.
     */
    public List<AdapterSnapshot> pendingAdapters = new LinkedList<>();
    public final long slotId;
    public long lastUpdate;
    /**
     * The reference is weak, so an Activity passed in is not kept alive by this manager;
     * currentContext returns null once it is collected.
     */
    public WeakReference<Context> contextRef;

    public AdNetworkManager(Context context, long slotId) {
        this.slotId = slotId;
        scheduleRefresh();
        ConfigStore.INSTANCE.setObserver(this);
        AdWaterfallRequest request = AdUtils.loadSlotConfig(context, slotId);
        setAdapters(request.ads);

        lastUpdate = request.timeout;
        contextRef = new WeakReference<>(context);

        // pendingAdapters is still the empty initial list at this point, so this call builds
        // nothing.
        refreshContext(context);
        // Snapshots made for an Application context wait for attachContext, as in applyRequest.
        pendingAdapters = request.loadedAds;
    }

    private void applyRequest(AdWaterfallRequest request) {
        // Takes the request's list object itself, whereas setAdapters copies into a new ArrayList.
        adapters = request.ads;
        pendingAdapters = request.loadedAds;
        lastUpdate = request.timeout;
        Context currentContext = currentContext();
        Context currentCtx  = currentContext();
        // Snapshots are built only for a live Activity. Otherwise they stay in pendingAdapters
        // until attachContext supplies a context.
        if (currentCtx != null && currentContext instanceof Activity && AdUtils.isActivityAlive((Activity) currentContext)) {

            refreshContext(currentContext);

        }
        // onSlotChanged removed the periodic task before this reload, so the cycle is resumed
        // here.
        scheduleRefresh();
    }

    public final void refreshContext(Context context) {
        // With nothing pending, the adapter list is left as it is.
        if (!pendingAdapters.isEmpty()) {
            final int position = adapters.size();
            final int total = position + pendingAdapters.size();
            List<AdLoadable> adapterList = new ArrayList<>(total);
            adapterList.addAll(this.adapters);
            for (AdapterSnapshot snapshot : pendingAdapters) {
                AdStatus adAdapter = AdUtils.createAdUnit(context, snapshot.slotId, snapshot.placement, slotId, snapshot.timeout, snapshot.payload, snapshot.options, snapshot.priority);
                // createAdUnit results that are not AdLoadable, null included, are dropped without
                // any error.
                if (adAdapter instanceof AdLoadable) {
                    adapterList.add((AdLoadable) adAdapter);
                }
            }

            // Lower getPriority values come first.
            Collections.sort(adapterList, (first, second) -> first.getPriority() - second.getPriority());

            // Example: priorities 3, 1, 2 end up as 1, 2, 3. Collections.sort is stable, so on
            // equal priority the existing loaders stay ahead of newly built ones.
            this.adapters = adapterList;

            // Clearing prevents the same snapshots from being built again on the next
            // refreshContext.
            pendingAdapters.clear();
        }
    }

    public final void loadPending() {
        // Called on the background executor from onSlotChanged. The adapter lists are only swapped
        // inside the applyRequest posted through runOnMainThread.
        AdWaterfallRequest request = AdUtils.loadSlotConfig(AdRegistry.INSTANCE.application, slotId);
        runOnMainThread(() -> applyRequest(request));
    }

    public final void scheduleRefresh() {
        // 600000 ms is 10 minutes. Each call posts another delayed run(), and run() reposts itself
        // at its end.
        ThreadUtils.mainHandler.postDelayed(this, 600000);
    }

    @Override
    public void run() {
        // Assumes every adapter is an AbstractAdItem. Only loaders with an empty queue are reloaded.
        for (AbstractAdItem<?> adapter : (List<AbstractAdItem<?>>) (List) adapters) {
            // Loaders that already hold a ready item are skipped, so a filled queue is not loaded
            // again.
            if (!adapter.requestState.hasReadyItem()) {
                adapter.load();
            }
        }
        scheduleRefresh();
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Null when no context was set or when it has been collected.
     */
    public final Context currentContext() {
        return contextRef != null && contextRef.get() != null
                ? contextRef.get()
                : null;
    }

    @Override
    public void attachContext(Context context) {
        contextRef = new WeakReference<>(context);

        // The new context is used to build any waiting snapshots.
        refreshContext(context);
    }

    public void setAdapters(List<AdLoadable> list) {
        adapters = new ArrayList<>(list);
    }

    @Override
    public void releaseLoaded() {
        // Works on a copy so that items can be removed while iterating, then swaps the whole copy
        // in.
        List<AdLoadable> validAdapters = new ArrayList<>(adapters);
        ListIterator<AdLoadable> iterator = validAdapters.listIterator();
        while (iterator.hasNext()) {
            AdLoadable adapter = iterator.next();
            if (adapter.isLoaded()) {
                adapter.reset();
                // The snapshot keeps what createAdUnit needs to rebuild this loader on a later
                // refreshContext.
                pendingAdapters.add(new AdapterSnapshot(adapter));
                iterator.remove();
            }
        }
        adapters = validAdapters;
    }

    public void onSlotChanged(String key) {
        // Example: with slotId 42, only the key "adSlot_42" triggers a reload.
        if (("adSlot_" + slotId).equals(key)) {
            // Cancel the pending periodic refresh
            ThreadUtils.mainHandler.removeCallbacks(this);
            // Reload the slot configuration in the background
            runOnBackground(this::loadPending);
        }
    }

    @Override
    public void runOnMainThread(Runnable runnable) {
        ExecutorHelper.runOnMainThread(this, runnable);
    }

    @Override
    public void runOnBackground(@NonNull Runnable runnable) {
        ExecutorHelper.runOnBackground(this, runnable);
    }

    /**
     * Holds the arguments for AdUtils.createAdUnit until a Context is available. Its slotId field
     * holds the network type code, not a slot number.
     */
    public static class AdapterSnapshot implements AdStatus {
        public final String slotId;
        public final String placement;
        public final int priority;
        public final long timeout;
        public JSONObject payload;
        public JSONObject options;

        public AdapterSnapshot(String network, String placement, int priority, long timeout, JSONObject payload, JSONObject options) {
            this.slotId = network;
            this.placement = placement;
            this.priority = priority;
            this.timeout = timeout;
            this.payload = payload;
            this.options = options;
        }

        public AdapterSnapshot(AdLoadable adapter) {
            this.slotId = adapter.getType();
            // The adapter must be an AbstractAdItem, or this cast throws ClassCastException.
            AbstractAdItem<?> loader = (AbstractAdItem<?>) adapter;
            this.placement = loader.placement;
            this.priority = adapter.getPriority();
            this.timeout = loader.timeoutMs;
            this.payload = adapter.getExtras();
            this.options = adapter.getResponseJson();
        }

        @NonNull
        @Override
        public String toString() {
            return super.toString();
        }

        @Override
        public int getPriority() {
            // Reads through AdJsonUtil, not the priority field; the field only feeds createAdUnit.
            return AdJsonUtil.getStatusCodeValue(this);
        }

        @Override
        public void setPriority(int code) {
            AdJsonUtil.setStatusCode(this, code);
        }

        @Override
        public void setResponseJson(JSONObject json) {
            AdJsonUtil.setStatusJson(this, json);
        }

        @Override
        public void setExtras(JSONObject extras) {
            AdJsonUtil.setExtras(this, extras);
        }

        @Override
        public JSONObject getResponseJson() {
            return AdJsonUtil.getStatusJson(this);
        }

        @Override
        public JSONObject getExtras() {
            return AdJsonUtil.getExtras(this);
        }
    }

}
