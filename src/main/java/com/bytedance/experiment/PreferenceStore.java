/*
 * Reads and writes values in named SharedPreferences files for the experiment code. Reads run on
 * the calling thread and return copies or parsed values. Each write is wrapped in a task for
 * TaskExecutor and committed with apply, so the method returns before the value is stored. Every
 * method pairs a MethodCollector.i call with an o call of the same id on each exit path, including
 * early returns and throws.
 */
package com.bytedance.experiment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceStore {

  /**
   * Opens the file in mode 0. If that throws, it retries with device-protected storage on API
   * level N and above; on older versions it throws a RuntimeException naming the file.
   */
  public static SharedPreferences getPrefs(final Context context, final String name) {
      MethodCollector.i(27910);
      try {
         SharedPreferences prefs = context.getSharedPreferences(name, 0);
         // The o call comes before each return and throw so that every i call is closed.
         MethodCollector.o(27910);
         return prefs;
      }catch (Exception e){
          // fall back to device-protected storage when the regular preferences are unavailable
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              SharedPreferences prefs = context.createDeviceProtectedStorageContext().getSharedPreferences(name, 0);
              MethodCollector.o(27910);
              return prefs;
          }
          MethodCollector.o(27910);
          throw new RuntimeException("abtest SharedPreferences :" + name);
      }
  }

  /**
   * Text that does not parse as a JSON object yields a new empty object instead of an exception. A
   * RuntimeException from getPrefs is not caught.
   */
  public static JSONObject getJson(final Context context, final String name, String key) {
    MethodCollector.i(27997);
    JSONObject json;
    try {
      String str = getPrefs(context, name).getString(key, "");
      json = new JSONObject(str);
    } catch (JSONException e) {
      MethodCollector.o(27997);
      return new JSONObject();
    }
    MethodCollector.o(27997);
    return json;
  }

  public static void putJson(final Context context, final String name, final String key,
                             final JSONObject value) {
    MethodCollector.i(28316);
    // value.toString() runs inside the task, so changes made to value after this call returns but
    // before the task runs are written too.
    TaskExecutor.submit(new Runnable() {
      @Override
      public void run() {
        getPrefs(context, name).edit().putString(key, value.toString()).apply();
      }
    });
    MethodCollector.o(28316);
  }

  /**
   * Copies only Integer entries into a new concurrent map. Entries of other types are skipped, and
   * later edits to the map do not reach the file.
   */
  public static Map<String, Integer> getIntMap(final Context context, final String name) {
    MethodCollector.i(28023);
    SharedPreferences prefs = getPrefs(context, name);
    Map<String, Integer> ret = new ConcurrentHashMap<String, Integer>();

    for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
      if (entry.getValue() instanceof Integer) {
        ret.put(entry.getKey(), (Integer) entry.getValue());
      }
    }

    MethodCollector.o(28023);
    return ret;
  }

  public static void putInt2(final Context context, final String name, final String key,
                             final int value) {
    MethodCollector.i(28417);
    TaskExecutor.submit(new Runnable() {
      @Override
      public void run() {
        getPrefs(context, name).edit().putInt(key, value).apply();
      }
    });
    MethodCollector.o(28417);
  }

  public static String getString2(final Context context, final String name, final String key) {
    MethodCollector.i(28107);
    // Returns an empty string when the key is absent.
    String value = getPrefs(context, name).getString(key, "");
    MethodCollector.o(28107);
    return value;
  }

  public static Set<String> getStringSet2(final Context context, final String name,
                                          final String key) {
    MethodCollector.i(28202);
    // The stored set, or an empty default, is copied into a sorted concurrent set that the caller
    // can change without touching the preferences.
    Set<String> ret = new ConcurrentSkipListSet<String>(
        getPrefs(context, name).getStringSet(key, new ConcurrentSkipListSet<String>()));
    MethodCollector.o(28202);
    return ret;
  }

  public static Map<String, String> getStringMap(final Context context, final String name) {
    MethodCollector.i(28289);
    SharedPreferences prefs = getPrefs(context, name);
    Map<String, String> ret = new ConcurrentHashMap<String, String>();

    // Keeps only String values. Keys whose values have other types, such as the ints read by
    // getIntMap, are left out.
    for (Map.Entry entry : prefs.getAll().entrySet()) {
      if (entry.getValue() instanceof String) {
        ret.put((String) entry.getKey(), (String) entry.getValue());
      }
    }

    MethodCollector.o(28289);
    return ret;
  }

  public static void putStringSet2(final Context context, final String name, final String key,
                                   final Set<String> value) {
    MethodCollector.i(28509);
    TaskExecutor.submit(new Runnable() {
      @Override
      public void run() {
        // The set is handed over as it is when the task runs, so changes made to it before then
        // are stored.
        getPrefs(context, name).edit().putStringSet(key, value).apply();
      }
    });
    MethodCollector.o(28509);
  }

  public static void putString2(final Context context, final String name, final String key,
                                final String value) {
    MethodCollector.i(28573);
    TaskExecutor.submit(
        new Runnable() {
          @Override
          public void run() {
            // A null value deletes the key instead of storing null.
            if (value == null) {
              getPrefs(context, name).edit().remove(key).apply();
            } else {
              getPrefs(context, name).edit().putString(key, value).apply();
            }
          }
        });
    MethodCollector.o(28573);
  }

  /**
   * One editor clears the file and writes every entry of values, so afterwards the file holds
   * exactly those strings and entries of any other type are gone. An empty map leaves the file
   * empty.
   */
  public static void replaceAll(final Context context, final String name,
                                final Map<String, String> values) {
    MethodCollector.i(28599);
    TaskExecutor.submit(
        new Runnable() {
          @Override
          public void run() {
            SharedPreferences.Editor editor = getPrefs(context, name).edit();
            editor.clear();

            // values is read when the task runs, not when replaceAll is called.
            for (String key : values.keySet()) {
              editor.putString(key, values.get(key));
            }

            editor.apply();
          }
        });
    MethodCollector.o(28599);
  }

  public static void remove2(final Context context, final String name, final String key) {
    MethodCollector.i(28673);
    TaskExecutor.submit(
        new Runnable() {
          @Override
          public void run() {
            getPrefs(context, name).edit().remove(key).apply();
          }
        });
    MethodCollector.o(28673);
  }
}
