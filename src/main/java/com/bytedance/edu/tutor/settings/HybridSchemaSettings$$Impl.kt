/*
 * Serves the HybridSchemaConfig kept under the key tutor_hybrid_schema_config. The first read
 * parses the stored JSON with Gson and keeps the result in mCachedSettings, and later reads return
 * that cached object. updateSettings writes new JSON for the key into the same storage and evicts
 * the cached entry, so the next getter call parses the fresh string. Both steps lock on
 * mCachedSettings. When no stored string exists or parsing fails, the getter returns the default
 * from HybridSchemaConfigProvider rather than null.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap

class `HybridSchemaSettings$$Impl` : HybridSchemaSettings {

    companion object {
        /**
         * Shared by every instance of this class for parsing stored JSON.
         */
        private val GSON = Gson()
    }


    private val mStickySettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()
    private val mTransientSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()
    /**
     * Parsed values by key; a key present here is served without consulting storage until
     * updateSettings removes it.
     */
    private val mCachedSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()
    private var mStorage: com.bytedance.news.common.settings.api.i? = null
    private val mExposedManager: com.bytedance.news.common.settings.api.b.a_2
    private val iEnsure: IEnsure?

    private val mInstanceCreator: com.bytedance.news.common.settings.internal.e = object : com.bytedance.news.common.settings.internal.e {
        // Creates a new HybridSchemaConfigProvider when that class is requested and returns null
        // for every other class.
        override fun <T : Any?> a(c: Class<T>): T? {
            return when (c) {
                HybridSchemaConfigProvider::class.java -> with(HybridSchemaConfigProvider()) { this as T }
                else -> null
            }
        }

    }

    /**
     * With a null storage, the getter falls back to the provider default and updateSettings
     * applies nothing.
     */
    constructor(settingsStorage: com.bytedance.news.common.settings.api.i?) {
        mStorage = settingsStorage
        mExposedManager = com.bytedance.news.common.settings.api.b.a_2.a(com.bytedance.news.common.settings.internal.b_2.b())
        iEnsure = IEnsureWrapper.getInstance()
    }

    override fun getHybridSchemaConfig(): HybridSchemaConfig {
        mExposedManager.a("tutor_hybrid_schema_config")
        // When this static check on the key returns true, a report carrying the key, c() and the
        // current thread name goes to iEnsure; the read still proceeds.
        if (com.bytedance.news.common.settings.api.b.a_2.c("tutor_hybrid_schema_config")) {
            iEnsure?.ensureNotReachHere("get settings key = tutor_hybrid_schema_config time = " + com.bytedance.news.common.settings.api.b.a_2.c() + " thread name = " + Thread.currentThread().name)
        }
        if (mCachedSettings.containsKey("tutor_hybrid_schema_config")) {
            val value = mCachedSettings.get("tutor_hybrid_schema_config") as HybridSchemaConfig?

            return value ?: com.bytedance.news.common.settings.internal.d.a(HybridSchemaConfigProvider::class.java, mInstanceCreator).getDefault().apply { iEnsure?.ensureNotReachHere("value == null tutor_hybrid_schema_config") }

        }

        // The lock spans the check, the parse and the put, so updateSettings cannot write and
        // evict in between and leave the old parsed value cached over the new string.
        synchronized(mCachedSettings) {
        val settingValue: HybridSchemaConfig?
        if (mStorage?.b("tutor_hybrid_schema_config") == true) {

            val json = mStorage!!.a("tutor_hybrid_schema_config")

            settingValue = try {

                // A malformed string throws and is caught below, where the default is used and
                // cached; a null or empty string gives null instead.
                GSON.fromJson<HybridSchemaConfig>(json, object : TypeToken<HybridSchemaConfig>() {}.type)

            } catch (e: Exception) {

                val defaultValue = com.bytedance.news.common.settings.internal.d.a(HybridSchemaConfigProvider::class.java, mInstanceCreator).getDefault()

                iEnsure?.ensureNotReachHere(e, "gson from json error$json")

                e.printStackTrace()

                defaultValue

            }

        } else {

            settingValue = com.bytedance.news.common.settings.internal.d.a(HybridSchemaConfigProvider::class.java, mInstanceCreator).getDefault()
        }
        if (settingValue != null) {
            mCachedSettings.put("tutor_hybrid_schema_config", settingValue)
            return settingValue
        }
        }

        // Reached only when settingValue is null; nothing is cached, so the next call parses
        // again.
        return com.bytedance.news.common.settings.internal.d.a(HybridSchemaConfigProvider::class.java, mInstanceCreator).getDefault().apply { iEnsure?.ensureNotReachHere("value == null key = tutor_hybrid_schema_config") }

    }

    /**
     * The composite key used with localStore is the setting key, an underscore and the interface
     * name, e.g. tutor_hybrid_schema_config_com.bytedance.edu.tutor.settings.HybridSchemaSettings.
     */
    override fun updateSettings(settingsUpdate: com.bytedance.news.common.settings.api.e?) {
        val localStore = com.bytedance.news.common.settings.internal.h.a(com.bytedance.news.common.settings.internal.b_2.b())
        var update: com.bytedance.news.common.settings.api.e? = settingsUpdate

        // No update passed in: load the locally stored settings instead
        if (update == null) {
            // Taken when the int under the composite key differs from the constant; the constant
            // is then passed to localStore.a, except when b() returns true or throws and no update
            // was obtained.
            if (-431673338 != localStore.c("tutor_hybrid_schema_config" + '_' + "com.bytedance.edu.tutor.settings.HybridSchemaSettings")) {
                update = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("")
                try {
                    if (com.bytedance.news.common.settings.api.b.a_2.b()) {
                        if (update != null) {
                            localStore.a("tutor_hybrid_schema_config" + '_' + "com.bytedance.edu.tutor.settings.HybridSchemaSettings", -431673338)
                        }
                    } else {
                        localStore.a("tutor_hybrid_schema_config" + '_' + "com.bytedance.edu.tutor.settings.HybridSchemaSettings", -431673338)
                    }
                } catch (t: Throwable) {
                    if (update != null) {
                        localStore.a("tutor_hybrid_schema_config" + '_' + "com.bytedance.edu.tutor.settings.HybridSchemaSettings", -431673338)
                    }
                    iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (localStore.c("tutor_hybrid_schema_config" + '_' + "com.bytedance.edu.tutor.settings.HybridSchemaSettings", "")) {
                update = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("")
            } else {
                try {
                    // update is always null on entry, so this loads it only when b() is true and
                    // localStore.e is false for the composite key.
                    if (update == null && com.bytedance.news.common.settings.api.b.a_2.b() && !localStore.e("tutor_hybrid_schema_config" + '_' + "com.bytedance.edu.tutor.settings.HybridSchemaSettings")) {
                        update = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("")
                        localStore.d("tutor_hybrid_schema_config" + '_' + "com.bytedance.edu.tutor.settings.HybridSchemaSettings")
                    }
                } catch (t: Throwable) {
                    iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }
        val storage = mStorage
        if (update != null && storage != null) {
            val json = update.a
            // Write and eviction share the getter's lock, so a concurrent getter caches either the
            // old value or the new one.
            if (json != null && json.has("tutor_hybrid_schema_config")) synchronized(mCachedSettings) {
                storage.a("tutor_hybrid_schema_config", json.optString("tutor_hybrid_schema_config"))
                mCachedSettings.remove("tutor_hybrid_schema_config")
            }
            // These calls run even when the JSON lacks this key.
            storage.a()
            localStore.b("tutor_hybrid_schema_config" + '_' + "com.bytedance.edu.tutor.settings.HybridSchemaSettings", update.c)
        }
    }

}
