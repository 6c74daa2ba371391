/*
 * Contract for a key-value preference store: each typed getter takes a default value alongside the
 * key, each put method writes under a key, and remove and clear delete one entry or all of them.
 */
package com.ec.easy.commonlibs.prefs;

import android.os.Parcelable;

public interface PrefsStore {

  void clear();

  boolean getBoolean(String key, boolean defaultValue);

  byte[] getBytes(String key, byte[] defaultValue);

  float getFloat(String key, float defaultValue);

  int getInt(String key, int defaultValue);

  long getLong(String key, long defaultValue);

  <T extends Parcelable> T getParcelable(String key, Class<T> objectType, T defaultValue);

  String getString(String key, String defaultValue);

  void putBoolean(String key, boolean value);

  void putBytes(String key, byte[] bytes);

  void putFloat(String key, float value);

  void putInt(String key, int value);

  void putLong(String key, long value);

  /**
   * Parcelables are written without a type, and getParcelable reads them back using the class
   * passed to it.
   */
  void putParcelable(String key, Parcelable parcelable);

  void putString(String key, String value);

  void remove(String key);

}
