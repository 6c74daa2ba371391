package com.ec.easy.commonlibs.prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ec.easy.cash.call.bean.AdConfig2;
import com.ec.easy.cash.util.AppPrefs;
import com.ec.easy.cash.util.KvPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KvStoreTest {

    @Test
    public void valuesComeBackAndLogoutClearsOnlyTheAccountStore() {
        AppPrefs.setAppConfig(new AdConfig2(false, true, "a,b", 1, 2, 3, 4));
        AppPrefs.setRmfcBytes(new byte[]{7, 8});
        assertFalse(AppPrefs.getAppConfig().adDisplay);
        assertEquals("a,b", AppPrefs.getAppConfig().adDisablePlacements);
        assertArrayEquals(new byte[]{7, 8}, AppPrefs.getRmfcBytes());

        assertEquals("invalid_tk", KvPrefs.getToken());
        KvPrefs.setToken("tk1");
        assertEquals("tk1", KvPrefs.getToken());
        KvPrefs.clearAll();
        assertEquals("invalid_tk", KvPrefs.getToken());
        assertArrayEquals(new byte[]{7, 8}, AppPrefs.getRmfcBytes());
    }
}
