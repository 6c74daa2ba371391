package com.ec.easy.commonlibs.prefs;

import com.ec.easy.commonlibs.Preferences;

/**
 * Each store is backed by the SharedPreferences file of its name (the context keeps one instance
 * per name).
 */
public final class KvStoreFactory {

    public static KvStore getDefaultStore() {
        return getStore("default");
    }

    public static KvStore getStore(String name) {
        return new KvStore(Preferences.getContext().getSharedPreferences(name, Preferences.getMode()));
    }
}
