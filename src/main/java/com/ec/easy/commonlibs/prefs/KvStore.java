/*
 * Maps PrefsStore's typed calls onto one SharedPreferences instance. Primitives and strings pass
 * straight through, bytes are stored as NO_WRAP Base64 strings, and Parcelables as Gson JSON
 * strings. Each write goes through apply, so it is saved in the background while the next read
 * already sees the new value. The put overloads and getObject only forward to the typed methods.
 */
package com.ec.easy.commonlibs.prefs;

import android.content.SharedPreferences;
import android.os.Parcelable;
import android.util.Base64;

import com.google.gson.Gson;

/**
 * PrefsStore over SharedPreferences. Parcelable beans are kept as Gson JSON and bytes as Base64;
 * a value that cannot be read back gives the default.
 */
public class KvStore implements PrefsStore {

    /**
     * One Gson instance serves all stores, since a Gson instance can be shared across threads.
     */
    private static final Gson GSON = new Gson();
    private final SharedPreferences mPrefs;

    /**
     * Package-private, so stores are created in this package, such as through KvStoreFactory.
     */
    KvStore(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    @Override public void clear() { mPrefs.edit().clear().apply(); }

    /**
     * Like the other plain getters, this throws ClassCastException when the key holds another
     * type; only getBytes and getParcelable fall back to the default.
     */
    @Override public boolean getBoolean(String key, boolean defaultValue) { return mPrefs.getBoolean(key, defaultValue); }

    @Override
    public byte[] getBytes(String key, byte[] defaultValue) {
        try {
            // A non-string value (ClassCastException) or invalid Base64 (IllegalArgumentException)
            // both give the default.
            String value = mPrefs.getString(key, null);
            return value == null ? defaultValue : Base64.decode(value, Base64.NO_WRAP);
        } catch (ClassCastException | IllegalArgumentException e) {
            return defaultValue;
        }
    }

    @Override public float getFloat(String key, float defaultValue) { return mPrefs.getFloat(key, defaultValue); }

    @Override public int getInt(String key, int defaultValue) { return mPrefs.getInt(key, defaultValue); }

    @Override public long getLong(String key, long defaultValue) { return mPrefs.getLong(key, defaultValue); }

    @Override
    public <T extends Parcelable> T getParcelable(String key, Class<T> objectType, T defaultValue) {
        try {
            String json = mPrefs.getString(key, null);
            if (json == null) return defaultValue;
            // Gson fills the fields from the JSON and does not go through the Parcelable CREATOR;
            // stored JSON of "null" yields null and so the default.
            T value = GSON.fromJson(json, objectType);
            return value == null ? defaultValue : value;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public <T extends Parcelable> T getObject(String key, Class<T> objectType, T defaultValue) {
        return getParcelable(key, objectType, defaultValue);
    }

    @Override public String getString(String key, String defaultValue) { return mPrefs.getString(key, defaultValue); }

    @Override public void putBoolean(String key, boolean value) { mPrefs.edit().putBoolean(key, value).apply(); }

    @Override
    public void putBytes(String key, byte[] bytes) {
        mPrefs.edit().putString(key, Base64.encodeToString(bytes, Base64.NO_WRAP)).apply();
    }

    @Override public void putFloat(String key, float value) { mPrefs.edit().putFloat(key, value).apply(); }

    @Override public void putInt(String key, int value) { mPrefs.edit().putInt(key, value).apply(); }

    @Override public void putLong(String key, long value) { mPrefs.edit().putLong(key, value).apply(); }

    @Override
    public void putParcelable(String key, Parcelable parcelable) {
        // Gson writes a null object as "null", which getParcelable reads back as the default.
        mPrefs.edit().putString(key, GSON.toJson(parcelable)).apply();
    }

    @Override public void putString(String key, String value) { mPrefs.edit().putString(key, value).apply(); }

    @Override public void remove(String key) { mPrefs.edit().remove(key).apply(); }

    /**
     * Lets callers write through the default store with a single call, as DeviceInfo2 does.
     */
    public void put(String key, String value) { putString(key, value); }

    public void put(String key, int value) { putInt(key, value); }

    public void put(String key, long value) { putLong(key, value); }

    public void put(String key, float value) { putFloat(key, value); }

    public void put(String key, boolean value) { putBoolean(key, value); }

    public void put(String key, Parcelable value) { putParcelable(key, value); }
}
