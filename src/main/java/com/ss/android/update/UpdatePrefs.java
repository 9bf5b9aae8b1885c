/*
 * Keeps one wrapper per SharedPreferences file name in a static map, so repeated getInstance calls
 * with the same name return the same object. The one-argument overload uses
 * "update_settings.prefs". Each put opens an editor and apply()s a single value: the write reaches
 * disk asynchronously, but later gets see it at once. Each get returns the stored value, or the
 * caller's default when the key is absent.
 */
package com.ss.android.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.HashMap;
import java.util.Map;

public class UpdatePrefs {
  private static Map<String, UpdatePrefs> instances;

  static {
    MethodCollector.i(46020);
    instances = new HashMap<>();
    MethodCollector.o(46020);
  }

  private SharedPreferences prefs;

  private UpdatePrefs(Context context, String name) {
    MethodCollector.i(45413);
    // MODE_PRIVATE keeps the file readable only by this app. The context is used here and not
    // stored.
    this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    MethodCollector.o(45413);
  }

  public static UpdatePrefs getInstance(Context context) {
    MethodCollector.i(45519);
    UpdatePrefs prefs = getInstance(context, "update_settings.prefs");
    MethodCollector.o(45519);
    return prefs;
  }

  public static UpdatePrefs getInstance(Context context, String name) {
    MethodCollector.i(45520);
    // First lookup without the lock. On a miss the map is read again under the lock, so two
    // callers racing on a new name end up sharing one wrapper.
    UpdatePrefs prefs = instances.get(name);
    try {
      if (prefs == null) {
        synchronized (UpdatePrefs.class) {
          prefs = instances.get(name);
          if (prefs == null) {
            prefs = new UpdatePrefs(context, name);
            instances.put(name, prefs);
          }
        }
      }
      return prefs;
    } finally {
      MethodCollector.o(45520);
    }
  }

  /**
   * apply() does not report failure. The value is visible to getBoolean immediately, even before
   * it is written to disk.
   */
  public void putBoolean(String name, boolean value) {
    MethodCollector.i(45623);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(name, value);
    editor.apply();
    MethodCollector.o(45623);
  }

  public void putInt(String name, int value) {
    MethodCollector.i(45762);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(name, value);
    editor.apply();
    MethodCollector.o(45762);
  }

  public void putLong(String name, long value) {
    MethodCollector.i(45764);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(name, value);
    editor.apply();
    MethodCollector.o(45764);
  }

  /**
   * The Boolean default is unboxed, so passing null throws NullPointerException.
   */
  public boolean getBoolean(String name, Boolean defaultValue) {
    MethodCollector.i(45904);
    boolean value = prefs.getBoolean(name, defaultValue);
    MethodCollector.o(45904);
    return value;
  }

  public int getInt(String name, int defaultValue) {
    MethodCollector.i(46018);
    int value = prefs.getInt(name, defaultValue);
    MethodCollector.o(46018);
    return value;
  }

  /**
   * Returns defaultValue when the key is absent. For example, getLong("k", 0L) on a new file
   * returns 0.
   */
  public long getLong(String name, long defaultValue) {
    MethodCollector.i(46019);
    long value = prefs.getLong(name, defaultValue);
    MethodCollector.o(46019);
    return value;
  }

}
