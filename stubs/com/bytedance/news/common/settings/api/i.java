// Stand-in for the maker's settings library (com.bytedance.news.common.settings): the store that keeps each settings key's JSON text, in SharedPreferences.
package com.bytedance.news.common.settings.api;

import android.content.Context;
import android.content.SharedPreferences;

public class i {
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public i(Context context) {
        prefs = context.getSharedPreferences("settings_storage", Context.MODE_PRIVATE);
    }

    /** The JSON text kept for key, or null. */
    public String a(String key) { return prefs.getString(key, null); }
    /** Whether a value is kept for key. */
    public boolean b(String key) { return prefs.contains(key); }
    /** Keeps value for key; stored at the next commit. */
    public synchronized void a(String key, String value) {
        if (editor == null) editor = prefs.edit();
        editor.putString(key, value);
    }
    /** Stores what was put. */
    public synchronized void a() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }

    public String getString(String key) { return a(key); }
    public boolean contains(String key) { return b(key); }
    public void putString(String key, String value) { a(key, value); }
    public void commit() { a(); }
    public void apply() { a(); }
    public void save() { a(); }
}
