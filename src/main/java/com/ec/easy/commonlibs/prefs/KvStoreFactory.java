package com.ec.easy.commonlibs.prefs;

import com.ec.easy.commonlibs.Preferences;

import java.util.HashMap;
import java.util.Map;

/**
 * One KvStore per name, each backed by the SharedPreferences file of that name.
 */
public final class KvStoreFactory {

    private static final Map<String, KvStore> sStores = new HashMap<>();

    public static KvStore getDefaultStore() {
        return getStore("default");
    }

    public static synchronized KvStore getStore(String name) {
        KvStore store = sStores.get(name);
        if (store == null) {
            store = new KvStore(Preferences.getContext().getSharedPreferences(name, Preferences.getMode()));
            sStores.put(name, store);
        }
        return store;
    }
}
