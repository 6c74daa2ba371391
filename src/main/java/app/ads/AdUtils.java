/*
 * Static helpers: JSON puts that swallow errors, dp conversion, an activity liveness check, view
 * detaching, and slot config handling. loadSlotConfig reads a slot's stored JSON and builds one ad
 * unit per "priority" entry through the factory registered for that entry's type. It then splits
 * the results into loadable sources and snapshots. fetchConfigAsync runs ConfigFetchTask on
 * ThreadUtils.executor. The task writes every slot and app id into the config store, with a hash
 * under "a", and then initializes every registered adapter again on the main thread.
 * connectivityManager is a cache that AdFetcher fills.
 */
package app.ads;

import app.ads.internal.AdRegistry;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.manager.AdAdapter;

public class AdUtils {
    public static volatile String appId;
    public static ConnectivityManager connectivityManager;
    public static String processName;

    /**
     * A JSONException from put, such as one for a non-finite double, is dropped and the object is
     * left unchanged.
     */
    public static void putSafely(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public static int dpToPx(Context context, float value) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
        // 2.625 becomes 3.
        return ((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()) + 0.5f));
    }

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) return false;

        // isDestroyed is tried first. If it throws, isFinishing alone decides.
        try {
            return !activity.isFinishing() && !activity.isDestroyed();
        } catch (Exception e) {
            return !activity.isFinishing();
        }
    }

    public static AdWaterfallRequest loadSlotConfig(Context context, long slotId) {
        // The config is read from "adSlot_" plus the slot id, the same key ConfigFetchTask writes.
        String config = ConfigStore.INSTANCE.resolve("adSlot_" + slotId);
        List<AdLoadable> adStore = new ArrayList<>();
        List<AdNetworkManager.AdapterSnapshot> lvStore = new ArrayList<>();
        // 5000 ms is the wait time used when the config is missing, unparsable, or lacks a
        // "config" object or a "wt" entry.
        long timeout = 5000;
        // Any exception, including one from a null or malformed config string, stops parsing.
        // Units built before that point are kept.
        try {
            JSONObject obj = new JSONObject(config);
            JSONObject con = obj.optJSONObject("config");

            timeout = con != null ? con.optLong("wt", 5000L) : 5000L;

            JSONArray array = obj.optJSONArray("priority");

            if (array != null) {
                for (int i = 0, n = array.length(); i < n; i++) {
                    JSONObject info = array.optJSONObject(i);

                    String id = info.optString("id");
                    String type = info.optString("type");
                    long tmo = info.optLong("lt", 0);

                    // Each "lt" value, 0 when absent, is raised to a floor of 300000 ms (5
                    // minutes). For example, 60000 becomes 300000, while 600000 is left as is.
                    if (tmo < 5 * 60 * 1000L) {
                        tmo = 5 * 60 * 1000L;
                    }

                    AdStatus ad = createAdUnit(context, type, id, slotId, tmo, info, con, i);

                    // Results of neither kind are skipped, including null from an empty type or id
                    // or an unregistered type.
                    if (ad instanceof AdLoadable) {
                        adStore.add((AdLoadable) ad);
                    } else if (ad instanceof AdNetworkManager.AdapterSnapshot) {
                        lvStore.add((AdNetworkManager.AdapterSnapshot) ad);
                    }
                }
            }
        } catch (Exception ignore) {
        }
        // The request is built even when parsing failed, with an empty list and the default
        // timeout.
        AdWaterfallRequest store = new AdWaterfallRequest(adStore, timeout, null);
        store.loadedAds = lvStore;
        return store;
    }

    public static void removeFromParent(View view) {
        if (view == null) return;
        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static void detachAndClear(View view) {
        if (view == null) return;
        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
        }
    }

    public static void clearChildren(View container) {
        if (container != null && container instanceof ViewGroup) {
            ((ViewGroup) container).removeAllViews();
        }
    }

    public static void fetchConfigAsync(String appId, boolean force) {
        // A null or empty id starts no task.
        if (TextUtils.isEmpty(appId)) return;
        ConfigFetchTask fetchTask = new ConfigFetchTask(appId, force);
        ThreadUtils.executor.execute(fetchTask);
    }

    public static AdStatus createAdUnit(Context context, String type, String id, long slotId, long tmo, JSONObject info, JSONObject con, int i) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id)) return null;
        // The factory is looked up by the entry's type; an unregistered type yields null.
        AdAdapter factory = AdRegistry.INSTANCE.adapters.byType.get(type);
        if (factory != null) {
            AdStatus ad = factory.createAdUnit(context, type, id, slotId, tmo, info, con, i);
            if (ad instanceof AdLoadable) {
                AdLoadable store = (AdLoadable) ad;
                // Loadable units receive the entry JSON as extras, the slot's "config" object as
                // responseJson, and their index in "priority" as priority. Earlier entries
                // therefore get lower numbers.
                store.setExtras(info);
                store.setResponseJson(con);
                store.setPriority(i);
            }
            return ad;
        }
        return null;
    }

    public static class ConfigFetchTask implements Runnable {
        public final String appId;
        public final boolean force;

        public ConfigFetchTask(String appId, boolean force) {
            this.appId = appId;
            this.force = force;
        }

        @Override
        public void run() {
            // Key "a" holds the hash that was stored with the last written config.
            String existing = ConfigStore.INSTANCE.resolve("a");
            String hash = ConfigHasher.hash(appId);
            // When a hash is already stored, the task stops if force is set or if the hash is
            // unchanged. When none is stored, it always continues.
            if (existing != null) {
                if (force) return;
                if (TextUtils.equals(existing, hash)) return;
            }
            ConfigResult config = null;
            try {
                // A parse error leaves config null, so nothing is written and no adapter is
                // initialized.
                config = parseConfig(appId);
            } catch (Exception ignore) {
            }
            if (config != null) {
                // The editor is cast to SharedPrefsConfigStore.EditorWrapper. Every put is staged
                // on it and applied once, together with the hash.
                TypedProvider.Payload editor = ConfigStore.INSTANCE.provide();
                for (Map.Entry<String, String> entry : config.adSlots.entrySet()) {
                    String slotId = entry.getKey();
                    String payload = entry.getValue();
                    // Entries with an empty key or an empty value are skipped.
                    if (TextUtils.isEmpty(slotId) || TextUtils.isEmpty(payload)) continue;
                    String id = "adSlot_" + slotId;
                    ((SharedPrefsConfigStore.EditorWrapper) editor).putString(id, payload);
                }
                for (Map.Entry<String, String> entry : config.appIds.entrySet()) {
                    String id = entry.getKey();
                    String payload = entry.getValue();
                    if (TextUtils.isEmpty(id) || TextUtils.isEmpty(payload)) continue;
                    ((SharedPrefsConfigStore.EditorWrapper) editor).putString(id, payload);
                }
                SharedPrefsConfigStore.EditorWrapper prefsPayload = (SharedPrefsConfigStore.EditorWrapper) editor;
                // The hash goes into the same apply() as the slot data, so it is stored only
                // alongside that data.
                prefsPayload.editor.putString("a", hash);
                prefsPayload.editor.apply();
                // Each registered adapter factory is initialized again with the application, on
                // the main thread, after the values are staged.
                ThreadUtils.postToMain(() -> {
                    for (AdAdapter factory : AdRegistry.INSTANCE.adapters.list) {
                        factory.initialize(AdRegistry.INSTANCE.application);
                    }
                });
            }
        }

        public static ConfigResult parseConfig(String json) throws JSONException {
            JSONObject obj = new JSONObject(json);
            ConfigResult res = new ConfigResult();
            JSONArray ids = obj.optJSONArray("app_ids");
            if (ids != null) {
                for (int i = 0, n = ids.length(); i < n; i++) {
                    // getJSONObject throws for an entry that is not an object. That aborts the
                    // whole parse, and run() then writes nothing.
                    JSONObject item = ids.getJSONObject(i);
                    String id = item.optString("id", "");
                    String type = item.optString("type", "");
                    if (TextUtils.isEmpty(type) || TextUtils.isEmpty(id)) continue;
                    // Ids are keyed by type, so when two entries share a type the later id wins.
                    res.appIds.put(type, id);
                }
            }

            obj.remove("app_ids");
            JSONObject slots = obj.optJSONObject("ad_slots");
            if (slots != null) {
                Iterator<String> it = slots.keys();
                while (it.hasNext()) {
                    String slotId = it.next();
                    JSONObject slot = slots.optJSONObject(slotId);
                    if (slot == null) continue;
                    // Slots without a "priority" array are skipped. The rest are stored as the
                    // full JSON text of the slot.
                    JSONArray npp = slot.optJSONArray("priority");
                    if (npp == null) continue;
                    String payload = slot.toString();
                    res.adSlots.put(slotId, payload);
                }
            }
            obj.remove("ad_slots");
            return res;
        }

        public static class ConfigResult {
            public Map<String, String> adSlots = new ArrayMap<>();
            public Map<String, String> appIds = new ArrayMap<>();

            public ConfigResult() {
            }
        }
    }
}
