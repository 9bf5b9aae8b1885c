// Stand-in for the maker's settings library (com.bytedance.news.common.settings): keeps the last settings update on the device, so settings read at the next start see it.
package com.bytedance.news.common.settings.internal;

import android.content.Context;
import android.content.SharedPreferences;
import com.bytedance.news.common.settings.api.e;
import org.json.JSONException;
import org.json.JSONObject;

public class f {
    private static volatile f instance;
    private final SharedPreferences prefs;

    private f(Context context) {
        prefs = context.getSharedPreferences("settings_local_data", Context.MODE_PRIVATE);
    }

    public static f a(Context context) {
        if (instance == null) {
            synchronized (f.class) {
                if (instance == null) instance = new f(context);
            }
        }
        return instance;
    }

    /** The update last kept under id ("" for the app's settings), or null when there is none. */
    public e a(String id) {
        String json = prefs.getString("settings_" + id, null);
        if (json == null) return null;
        try {
            return new e(new JSONObject(json), prefs.getString("token_" + id, null));
        } catch (JSONException ex) {
            return null;
        }
    }

    /** Keeps update under id. */
    public void a(String id, e update) {
        prefs.edit()
                .putString("settings_" + id, update.a == null ? "{}" : update.a.toString())
                .putString("token_" + id, update.c)
                .commit();
    }

    public static f getInstance(Context context) { return a(context); }
    public e getSettingsData(String id) { return a(id); }

    public static f create(Context context) { return a(context); }
    public e fetch(String id) { return a(id); }
    public e load(String id) { return a(id); }
    public e loadLocalSettings(String id) { return a(id); }
    public e getLocalSettingsData(String id) { return a(id); }
}
