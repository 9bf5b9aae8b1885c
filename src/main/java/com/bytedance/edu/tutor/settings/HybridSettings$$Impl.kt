/*
 * Serves two settings from one storage: the HybridConfig under tutor_hybrid_settings, parsed by
 * HybridConfigParser, and the optional HybridSkeletonConfig under hybrid_skeleton_config, parsed
 * with Gson. Each getter returns a cached object when one exists. Otherwise it parses the stored
 * string under a lock on mCachedSettings and caches a non-null result. updateSettings copies
 * whichever of the two keys the incoming JSON contains into storage and evicts the matching cache
 * entries, so later getter calls see the new strings. getConfig falls back to the
 * HybridConfigProvider default, while getSkeletonConfig returns null when nothing usable is
 * stored.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.edu.tutor.middleware.hybrid.skeleton.HybridSkeletonConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap

class `HybridSettings$$Impl` : HybridSettings {

    companion object {
        private val GSON = Gson()
    }


    private val mStickySettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()
    private val mTransientSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()
    /**
     * Holds parsed results for both keys; an entry stays until updateSettings receives new JSON
     * for its key.
     */
    private val mCachedSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()
    private var mStorage: com.bytedance.news.common.settings.api.i? = null
    private val mExposedManager: com.bytedance.news.common.settings.api.b.a_2
    private val iEnsure: IEnsure?

    private val mInstanceCreator: com.bytedance.news.common.settings.internal.e = object : com.bytedance.news.common.settings.internal.e {
        // Supplies fresh HybridConfigProvider and HybridConfigParser instances for the getConfig
        // path; any other requested class yields null.
        override fun <T : Any?> a(c: Class<T>): T? {
            return when (c) {
                HybridConfigProvider::class.java -> with(HybridConfigProvider()) { this as T }
                HybridConfigParser::class.java -> with(HybridConfigParser()) { this as T }
                else -> null
            }
        }

    }

    constructor(settingsStorage: com.bytedance.news.common.settings.api.i?) {
        mStorage = settingsStorage
        mExposedManager = com.bytedance.news.common.settings.api.b.a_2.a(com.bytedance.news.common.settings.internal.b_2.b())
        iEnsure = IEnsureWrapper.getInstance()
    }

    /**
     * A parse exception yields the provider default, which is then cached when non-null, so one
     * bad string is not parsed again until updateSettings replaces it.
     */
    override fun getConfig(): HybridConfig {
        mExposedManager.a("tutor_hybrid_settings")
        if (com.bytedance.news.common.settings.api.b.a_2.c("tutor_hybrid_settings")) {
            iEnsure?.ensureNotReachHere("get settings key = tutor_hybrid_settings time = " + com.bytedance.news.common.settings.api.b.a_2.c() + " thread name = " + Thread.currentThread().name)
        }
        if (mCachedSettings.containsKey("tutor_hybrid_settings")) {
            val value = mCachedSettings.get("tutor_hybrid_settings") as HybridConfig?

            return value ?: com.bytedance.news.common.settings.internal.d.a(HybridConfigProvider::class.java, mInstanceCreator).getDefault().apply { iEnsure?.ensureNotReachHere("value == null tutor_hybrid_settings") }

        }

        // The lock spans the check, the parse and the put, so updateSettings cannot write and
        // evict between them and leave a stale object cached.
        synchronized(mCachedSettings) {
        val settingValue: HybridConfig?
        if (mStorage?.b("tutor_hybrid_settings") == true) {

            val json = mStorage!!.a("tutor_hybrid_settings")

            // Obtained outside the try, so only failures inside parse() fall back to the default.
            val parser = com.bytedance.news.common.settings.internal.d.a(HybridConfigParser::class.java, mInstanceCreator)

            settingValue = try {

                parser.parse(json)
            } catch (e: Exception) {

                val defaultValue = com.bytedance.news.common.settings.internal.d.a(HybridConfigProvider::class.java, mInstanceCreator).getDefault()

                iEnsure?.ensureNotReachHere(e, "gson from json error$json")

                e.printStackTrace()

                defaultValue

            }

        } else {

            settingValue = com.bytedance.news.common.settings.internal.d.a(HybridConfigProvider::class.java, mInstanceCreator).getDefault()
        }
        if (settingValue != null) {
            mCachedSettings.put("tutor_hybrid_settings", settingValue)
            return settingValue
        }
        }

        return com.bytedance.news.common.settings.internal.d.a(HybridConfigProvider::class.java, mInstanceCreator).getDefault().apply { iEnsure?.ensureNotReachHere("value == null key = tutor_hybrid_settings") }

    }

    /**
     * Unlike getConfig, this has no default: a missing key, a parse exception or a null Gson
     * result all give null. Since null is never cached, each such call reads and parses storage
     * again until a value parses.
     */
    override fun getSkeletonConfig(): HybridSkeletonConfig? {
        mExposedManager.a("hybrid_skeleton_config")
        if (com.bytedance.news.common.settings.api.b.a_2.c("hybrid_skeleton_config")) {
            iEnsure?.ensureNotReachHere("get settings key = hybrid_skeleton_config time = " + com.bytedance.news.common.settings.api.b.a_2.c() + " thread name = " + Thread.currentThread().name)
        }
        if (mCachedSettings.containsKey("hybrid_skeleton_config")) {
            val value = mCachedSettings.get("hybrid_skeleton_config") as HybridSkeletonConfig?

            return value

        }

        synchronized(mCachedSettings) {
        val settingValue: HybridSkeletonConfig?
        if (mStorage?.b("hybrid_skeleton_config") == true) {

            val json = mStorage!!.a("hybrid_skeleton_config")

            settingValue = try {

                GSON.fromJson<HybridSkeletonConfig>(json, object : TypeToken<HybridSkeletonConfig>() {}.type)

            } catch (e: Exception) {

                // The error is only printed; no iEnsure report is sent for this key.
                e.printStackTrace()

                null

            }

        } else {

            settingValue = null
        }
        if (settingValue != null) {
            mCachedSettings.put("hybrid_skeleton_config", settingValue)
            return settingValue
        }
        }

        return null

    }

    /**
     * A null argument is replaced by an update from f.a(...).a("") when the int and flags under
     * tutor_hybrid_settings_com.bytedance.edu.tutor.settings.HybridSettings allow it; only that
     * one composite key is used, even though two settings are applied.
     */
    override fun updateSettings(settingsUpdate: com.bytedance.news.common.settings.api.e?) {
        val localStore = com.bytedance.news.common.settings.internal.h.a(com.bytedance.news.common.settings.internal.b_2.b())
        var update: com.bytedance.news.common.settings.api.e? = settingsUpdate

        // No update passed in: load the locally stored settings instead
        if (update == null) {
            // Runs when the stored int differs from the constant; the constant is then passed to
            // localStore.a, except when b() returns true or throws and no update was obtained.
            if (-176365918 != localStore.c("tutor_hybrid_settings" + '_' + "com.bytedance.edu.tutor.settings.HybridSettings")) {
                update = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("")
                try {
                    if (com.bytedance.news.common.settings.api.b.a_2.b()) {
                        if (update != null) {
                            localStore.a("tutor_hybrid_settings" + '_' + "com.bytedance.edu.tutor.settings.HybridSettings", -176365918)
                        }
                    } else {
                        localStore.a("tutor_hybrid_settings" + '_' + "com.bytedance.edu.tutor.settings.HybridSettings", -176365918)
                    }
                } catch (t: Throwable) {
                    if (update != null) {
                        localStore.a("tutor_hybrid_settings" + '_' + "com.bytedance.edu.tutor.settings.HybridSettings", -176365918)
                    }
                    iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (localStore.c("tutor_hybrid_settings" + '_' + "com.bytedance.edu.tutor.settings.HybridSettings", "")) {
                update = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("")
            } else {
                try {
                    // update is already null here; loading happens only when b() is true and
                    // localStore.e is false, followed by localStore.d on the composite key.
                    if (update == null && com.bytedance.news.common.settings.api.b.a_2.b() && !localStore.e("tutor_hybrid_settings" + '_' + "com.bytedance.edu.tutor.settings.HybridSettings")) {
                        update = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("")
                        localStore.d("tutor_hybrid_settings" + '_' + "com.bytedance.edu.tutor.settings.HybridSettings")
                    }
                } catch (t: Throwable) {
                    iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }
        val storage = mStorage
        if (update != null && storage != null) {
            val json = update.a
            if (json != null) {
                // Each key is written and evicted separately under the getter lock, so a JSON
                // holding only hybrid_skeleton_config leaves the cached HybridConfig untouched.
                if (json.has("tutor_hybrid_settings")) synchronized(mCachedSettings) {
                    storage.a("tutor_hybrid_settings", json.optString("tutor_hybrid_settings"))
                    mCachedSettings.remove("tutor_hybrid_settings")
                }
                if (json.has("hybrid_skeleton_config")) synchronized(mCachedSettings) {
                    storage.a("hybrid_skeleton_config", json.optString("hybrid_skeleton_config"))
                    mCachedSettings.remove("hybrid_skeleton_config")
                }
            }
            // Called whenever an update and storage exist, even if the JSON is null.
            storage.a()
            localStore.b("tutor_hybrid_settings" + '_' + "com.bytedance.edu.tutor.settings.HybridSettings", update.c)
        }
    }

}
