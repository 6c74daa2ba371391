package com.ec.easy.cash.util;

import android.text.TextUtils;

import com.ec.easy.commonlibs.prefs.KvStoreFactory;

import java.util.UUID;

public final class DeviceInfo2 {

    /**
     * An id of this install, made on the first call and kept in the default store.
     */
    public static synchronized String getDeviceId() {
        String id = KvStoreFactory.getDefaultStore().getString("eck_did", null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            KvStoreFactory.getDefaultStore().put("eck_did", id);
        }
        return id;
    }
}
