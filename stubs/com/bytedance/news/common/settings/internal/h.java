// Stand-in for the maker's settings library (com.bytedance.news.common.settings): per settings interface, what it last took: a version mark, the token of the update, a migration flag.
package com.bytedance.news.common.settings.internal;

import android.content.Context;
import android.content.SharedPreferences;
import com.bytedance.news.common.settings.api.e;

public class h {
    private static volatile h instance;
    private final SharedPreferences prefs;
    private final Context context;

    private h(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("settings_local_store", Context.MODE_PRIVATE);
    }

    public static h a(Context context) {
        if (instance == null) {
            synchronized (h.class) {
                if (instance == null) instance = new h(context);
            }
        }
        return instance;
    }

    /** The version mark kept for key (0 when none). */
    public int c(String key) { return prefs.getInt("version_" + key, 0); }

    public void a(String key, int version) { prefs.edit().putInt("version_" + key, version).apply(); }

    /** Whether the update last kept locally under id has another token than the one key took. */
    public boolean c(String key, String id) {
        e latest = f.a(context).a(id);
        if (latest == null) return false;
        String taken = prefs.getString("token_" + key, null);
        return latest.c == null ? taken != null : !latest.c.equals(taken);
    }

    /** Records the token of the update key took. */
    public void b(String key, String token) { prefs.edit().putString("token_" + key, token).apply(); }

    public boolean e(String key) { return prefs.getBoolean("migrated_" + key, false); }

    public void d(String key) { prefs.edit().putBoolean("migrated_" + key, true).apply(); }

    public static h getInstance(Context context) { return a(context); }
    public int getVersion(String key) { return c(key); }
    public void setVersion(String key, int version) { a(key, version); }
    public boolean isTokenChanged(String key, String id) { return c(key, id); }
    public void saveToken(String key, String token) { b(key, token); }
    public boolean isMigrated(String key) { return e(key); }
    public int getSettingsVersion(String key) { return c(key); }
    public void setSettingsVersion(String key, int version) { a(key, version); }
    public boolean needsRefresh(String key, String id) { return c(key, id); }
    public boolean hasMigrated(String key) { return e(key); }
    public void markMigrated(String key) { d(key); }

    public static h create(Context context) { return a(context); }
    public int getInt(String key) { return c(key); }
    public void putInt(String key, int version) { a(key, version); }
    public int getKeyHash(String key) { return c(key); }
    public void putKeyHash(String key, int version) { a(key, version); }
    public int getState(String key) { return c(key); }
    public void putState(String key, int version) { a(key, version); }
    public void putVersion(String key, int version) { a(key, version); }
    public void putVersion(String key, String token) { b(key, token); }
    public boolean matchesToken(String key, String id) { return c(key, id); }
    public boolean matchesSnapshot(String key, String id) { return c(key, id); }
    public boolean matches(String key, String id) { return c(key, id); }
    public boolean isValueEqual(String key, String id) { return c(key, id); }
    /** Whether key took the update last kept under id. */
    public boolean hasValue(String key, String id) { return !c(key, id); }
    public void putToken(String key, String token) { b(key, token); }
    public void setToken(String key, String token) { b(key, token); }
    public void setSnapshot(String key, String token) { b(key, token); }
    public void putSettingsHash(String key, String token) { b(key, token); }
    public void putString(String key, String token) { b(key, token); }
    public void save(String key, String token) { b(key, token); }
    public boolean isOneSpMigrated(String key) { return e(key); }
    /** Whether key has not yet taken the update last kept under id. */
    public boolean needUpdate(String key, String id) { return c(key, id); }
    /** In one-store mode: whether key's values were already moved into the one store. */
    public boolean hasVid(String key) { return e(key); }
    public void saveVid(String key) { d(key); }
    public void markOneSpMigrated(String key) { d(key); }
    public boolean isDeleted(String key) { return e(key); }
    public void markDeleted(String key) { d(key); }
    public boolean hasLoaded(String key) { return e(key); }
    public void markLoaded(String key) { d(key); }
    public boolean hasRecord(String key) { return e(key); }
    public void record(String key) { d(key); }
    public boolean hasFlag(String key) { return e(key); }
    public void setFlag(String key) { d(key); }
    public boolean containsValue(String key, String id) { return c(key, id); }
    public boolean isMarked(String key) { return e(key); }
    public void mark(String key) { d(key); }
    public boolean isChecked(String key) { return e(key); }
    public boolean contains(String key) { return e(key); }
    public void markChecked(String key) { d(key); }
    public void setOneSpMigrated(String key) { d(key); }
    /** Whether the update last kept under id has another token than the one key took. */
    public boolean hasEmptyValue(String key, String id) { return c(key, id); }
    public boolean needsFetch(String key, String id) { return c(key, id); }
    public boolean isOneSpFetched(String key) { return e(key); }
    public void markOneSpFetched(String key) { d(key); }
    public void saveUpdateToken(String key, String token) { b(key, token); }
}
