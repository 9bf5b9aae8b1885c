/*
 * Serves the app_framework_config setting as an AppFrameworkConfig by parsing a stored JSON string
 * with Gson and caching the result in mCachedSettings. getAppFrameworkConfig returns the cached
 * object when its key is present. Otherwise, holding the cache's lock, it reads the string from
 * the storage given to the constructor. It falls back to the AppFrameworkConfigProvider default
 * when that storage is missing, lacks the key, or holds unparsable text. updateSettings writes a
 * new string into the same storage and drops the cached object under the same lock, so the next
 * read parses the new value.
 */
package com.bytedance.edu.tutor.settings;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.news.common.settings.internal.IEnsureWrapper;
import com.bytedance.services.apm.api.IEnsure;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.json.JSONObject;
import java.util.concurrent.ConcurrentHashMap;

public class AppFrameworkConfigSettings$$Impl implements AppFrameworkConfigSettings {
    private static final Gson GSON;
    /**
     * Maps the setting key to its parsed config and also serves as the lock that orders cache
     * fills against updates; ConcurrentHashMap holds no null values.
     */
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<>();
    private com.bytedance.news.common.settings.api.i mStorage;
    private IEnsure iEnsure;
    private com.bytedance.news.common.settings.api.b.a_2 mExposedManager = com.bytedance.news.common.settings.api.b.a_2.a(com.bytedance.news.common.settings.internal.b_2.b());
    /**
     * Returns a new AppFrameworkConfigProvider when asked for that class and null for any other;
     * every fallback lookup passes it with that class and calls getDefault on the result.
     */
    private final com.bytedance.news.common.settings.internal.e mInstanceCreator = new com.bytedance.news.common.settings.internal.e() {
        @Override
        public <T> T a(Class<T> cls) {
            if (cls == AppFrameworkConfigProvider.class) {
                return (T) new AppFrameworkConfigProvider();
            }
            return null;
        }
    };

    static {
        MethodCollector.i(3021);
        GSON = new Gson();
        MethodCollector.o(3021);
    }

    /**
     * The storage may be null; reads then return the default and updates write nothing.
     */
    public AppFrameworkConfigSettings$$Impl(com.bytedance.news.common.settings.api.i iSettingsStorage) {
        MethodCollector.i(2823);
        this.mStorage = iSettingsStorage;
        this.iEnsure = IEnsureWrapper.getInstance();
        MethodCollector.o(2823);
    }

    @Override
    public AppFrameworkConfig getAppFrameworkConfig() {
        MethodCollector.i(2929);
        AppFrameworkConfig config;
        this.mExposedManager.a("app_framework_config");
        if (com.bytedance.news.common.settings.api.b.a_2.c("app_framework_config")) {
            IEnsure iEnsure = this.iEnsure;
            if (iEnsure != null) {
                iEnsure.ensureNotReachHere("get settings key = app_framework_config time = " + com.bytedance.news.common.settings.api.b.a_2.c() + " thread name = " + Thread.currentThread().getName());
            }
        }
        // Since the map stores no nulls, a present key with a null result means updateSettings
        // removed the entry between containsKey and get; the default is then returned uncached.
        if (this.mCachedSettings.containsKey("app_framework_config")) {
            config = (AppFrameworkConfig) this.mCachedSettings.get("app_framework_config");
            if (config == null) {
                config = (AppFrameworkConfig) com.bytedance.news.common.settings.internal.d.a(AppFrameworkConfigProvider.class, this.mInstanceCreator).getDefault();
                IEnsure iEnsure = this.iEnsure;
                if (iEnsure != null) {
                    iEnsure.ensureNotReachHere("value == null app_framework_config");
                }
            }
        } else synchronized (this.mCachedSettings) {
            com.bytedance.news.common.settings.api.i iSettingsStorage = this.mStorage;
            // Missing storage or a missing key yields the provider default, which is then cached
            // like a parsed value.
            if (iSettingsStorage == null || !iSettingsStorage.b("app_framework_config")) {
                config = (AppFrameworkConfig) com.bytedance.news.common.settings.internal.d.a(AppFrameworkConfigProvider.class, this.mInstanceCreator).getDefault();
            } else {
                String json = this.mStorage.a("app_framework_config");
                try {
                    config = (AppFrameworkConfig) GSON.fromJson(json, new TypeToken<AppFrameworkConfig>() {
                    }.getType());
                } catch (Exception e) {
                    // On malformed JSON the error is reported and the default takes its place; the
                    // default is cached below, so the bad string is not parsed again until
                    // updateSettings clears the entry.
                    AppFrameworkConfig defaultConfig = (AppFrameworkConfig) com.bytedance.news.common.settings.internal.d.a(AppFrameworkConfigProvider.class, this.mInstanceCreator).getDefault();
                    IEnsure iEnsure = this.iEnsure;
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(e, "gson from json error" + json);
                    }
                    e.printStackTrace();
                    config = defaultConfig;
                }
            }
            // Gson returns null for an empty string, so an empty stored value lands here: the
            // default is returned but not cached, and every later call reads storage again.
            if (config != null) {
                this.mCachedSettings.put("app_framework_config", config);
            } else {
                config = (AppFrameworkConfig) com.bytedance.news.common.settings.internal.d.a(AppFrameworkConfigProvider.class, this.mInstanceCreator).getDefault();
                IEnsure iEnsure = this.iEnsure;
                if (iEnsure != null) {
                    iEnsure.ensureNotReachHere("value == null key = app_framework_config");
                }
            }
        }
        MethodCollector.o(2929);
        return config;
    }

    @Override
    public void updateSettings(com.bytedance.news.common.settings.api.e settingsUpdate) {
        MethodCollector.i(2949);
        com.bytedance.news.common.settings.internal.h localSettingsStore = com.bytedance.news.common.settings.internal.h.a(com.bytedance.news.common.settings.internal.b_2.b());
        if (settingsUpdate == null) {
            // When the value read for that name differs from the fixed constant, an update is
            // fetched and the constant is handed back to the store under the same name.
            if (-1578876159 != localSettingsStore.c("app_framework_config_com.bytedance.edu.tutor.settings.AppFrameworkConfigSettings")) {
                settingsUpdate = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("");
                try {
                    // If this check holds, the constant is handed back only when an update was
                    // obtained; if it does not, the constant is handed back regardless.
                    if (com.bytedance.news.common.settings.api.b.a_2.b()) {
                        if (settingsUpdate != null) {
                            localSettingsStore.a("app_framework_config_com.bytedance.edu.tutor.settings.AppFrameworkConfigSettings", -1578876159);
                        }
                    } else {
                        localSettingsStore.a("app_framework_config_com.bytedance.edu.tutor.settings.AppFrameworkConfigSettings", -1578876159);
                    }
                } catch (Throwable throwable) {
                    if (settingsUpdate != null) {
                        localSettingsStore.a("app_framework_config_com.bytedance.edu.tutor.settings.AppFrameworkConfigSettings", -1578876159);
                    }
                    IEnsure iEnsure = this.iEnsure;
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error");
                    }
                }
            } else if (localSettingsStore.c("app_framework_config_com.bytedance.edu.tutor.settings.AppFrameworkConfigSettings", "")) {
                settingsUpdate = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("");
            } else {
                try {
                    if (settingsUpdate == null && com.bytedance.news.common.settings.api.b.a_2.b() && !localSettingsStore.e("app_framework_config_com.bytedance.edu.tutor.settings.AppFrameworkConfigSettings")) {
                        settingsUpdate = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("");
                        localSettingsStore.d("app_framework_config_com.bytedance.edu.tutor.settings.AppFrameworkConfigSettings");
                    }
                } catch (Throwable throwable) {
                    IEnsure iEnsure = this.iEnsure;
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error");
                    }
                }
            }
        }
        com.bytedance.news.common.settings.api.i iSettingsStorage = this.mStorage;
        // Nothing is written unless both an update and a storage exist.
        if (settingsUpdate != null && iSettingsStorage != null) {
            JSONObject jSONObject = settingsUpdate.a;
            // optString turns a nested JSON object into its JSON text, which getAppFrameworkConfig
            // later parses; removing the cached entry in the same locked block forces that parse
            // on the next read.
            if (jSONObject != null && jSONObject.has("app_framework_config")) synchronized (this.mCachedSettings) {
                iSettingsStorage.a("app_framework_config", jSONObject.optString("app_framework_config"));
                this.mCachedSettings.remove("app_framework_config");
            }
            iSettingsStorage.a();
            localSettingsStore.b("app_framework_config_com.bytedance.edu.tutor.settings.AppFrameworkConfigSettings", settingsUpdate.c);
        }
        MethodCollector.o(2949);
    }

}
