/*
 * Serves and refreshes the LiveTutorConfig stored under the key tutor_live_tutor_config.
 * getLiveTutorConfig returns the object cached in mCachedSettings; if none is cached, it parses
 * the JSON string held by mStorage with Gson and falls back to a default from
 * LiveTutorConfigProvider. updateSettings writes a new string into mStorage and drops the cached
 * object, so the next get parses again. Both methods change the cache inside
 * synchronized(mCachedSettings). When the constructor is given a null storage, gets return the
 * default and updates return before writing anything to storage.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.b.a_2
import com.bytedance.news.common.settings.api.e
import com.bytedance.news.common.settings.api.i
import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.news.common.settings.internal.b_2
import com.bytedance.news.common.settings.internal.d
import com.bytedance.news.common.settings.internal.f
import com.bytedance.news.common.settings.internal.h
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap

class `LiveTutorConfigSettings$$Impl` : LiveTutorConfigSettings {

    companion object {
        /**
         * One Gson instance shared by every instance of this class, used only to parse the stored
         * config string.
         */
        private val GSON = Gson()
    }

    private val mStickySettings = ConcurrentHashMap<String, Any>()
    private val mTransientSettings = ConcurrentHashMap<String, Any>()

    private var mStorage: i? = null
    /**
     * Holds the parsed config under tutor_live_tutor_config, so repeated gets skip parsing until
     * updateSettings removes the entry.
     */
    private val mCachedSettings = ConcurrentHashMap<String, Any>()
    /**
     * Hands out a new LiveTutorConfigProvider when asked for that class and null for any other
     * class.
     */
    private val mInstanceCreator = object : com.bytedance.news.common.settings.internal.e {
        override fun <T : Any> a(clazz: Class<T>): T? {
            if (clazz == LiveTutorConfigProvider::class.java) {
                return LiveTutorConfigProvider() as T
            }
            return null
        }
    }

    private val mExposedManager: a_2 = a_2.a(b_2.b())
    private var iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    constructor(storage: i?) {
        mStorage = storage
    }

    override fun getLiveTutorConfig(): LiveTutorConfig {
        val key = "tutor_live_tutor_config"
        mExposedManager.a(key)
        if (a_2.c(key)) {
            iEnsure?.ensureNotReachHere("get settings key = $key time = ${a_2.c()} thread name = ${Thread.currentThread().getName()}")
        }
        // Lazy, so the provider is only created on the paths that actually fall back to the
        // default.
        val defaultObject by lazy {
            d.a(LiveTutorConfigProvider::class.java, mInstanceCreator).getDefault()
        }

        val currentSettingsCache = mCachedSettings
        val value: LiveTutorConfig
        // This check runs without the lock. updateSettings can remove the entry between
        // containsKey and get, and the get then returns null. That case is why srcValue is
        // nullable and falls back to the default.
        if (currentSettingsCache.containsKey(key)) {
            val srcValue = currentSettingsCache[key] as LiveTutorConfig?
            value = srcValue ?: defaultObject.also {
                iEnsure?.ensureNotReachHere("value == null $key")
            }
        } else synchronized(mCachedSettings) {
            val storage = mStorage
            val settingObject: LiveTutorConfig? = if (storage != null && storage.b(key)) {
                val jsonString = storage.a(key)
                try {
                    GSON.fromJson<LiveTutorConfig>(
                        jsonString,
                        object : TypeToken<LiveTutorConfig>() {}.type)
                } catch (e: Exception) {
                    // A parse error yields the default. Because the default is non-null, it is
                    // then cached, and later gets return it until an update clears the entry.
                    defaultObject.also {
                        iEnsure?.ensureNotReachHere(e, "gson from json error$jsonString")
                        e.printStackTrace()
                    }
                }
            } else {
                defaultObject
            }
            // Gson returns null for a null JSON string. The default used in that case is not
            // cached, so the next call tries storage again.
            if (settingObject != null) {
                mCachedSettings[key] = settingObject
                value = settingObject
            } else {
                value = defaultObject.also {
                    iEnsure?.ensureNotReachHere("value == null key = $key")
                }
            }
        }
        return value
    }

    override fun updateSettings(update: e?) {
        val localSettingsStore = h.a(b_2.b())
        var settingsData = update
        if (settingsData == null) {
            // A stored value under the long key that differs from 1942190101 leads to a fetch.
            // That number is written back after the fetch, so later null updates take the other
            // two branches instead. When a_2.b() is true, the write happens only if the fetch
            // returned data.
            if (1942190101 != localSettingsStore.c("tutor_live_tutor_config_com.bytedance.edu.tutor.settings.LiveTutorConfigSettings")) {
                settingsData = f.a(b_2.b()).a("")
                try {
                    if (a_2.b()) {
                        if (settingsData != null) {
                            localSettingsStore.a(
                                "tutor_live_tutor_config_com.bytedance.edu.tutor.settings.LiveTutorConfigSettings",
                                1942190101
                            )
                        }
                    } else {
                        localSettingsStore.a(
                            "tutor_live_tutor_config_com.bytedance.edu.tutor.settings.LiveTutorConfigSettings",
                            1942190101
                        )
                    }
                } catch (e: Throwable) {
                    if (settingsData != null) {
                        localSettingsStore.a(
                            "tutor_live_tutor_config_com.bytedance.edu.tutor.settings.LiveTutorConfigSettings",
                            1942190101
                        )
                    }
                    iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (localSettingsStore.c(
                    "tutor_live_tutor_config_com.bytedance.edu.tutor.settings.LiveTutorConfigSettings",
                    ""
                )
            ) {
                settingsData = f.a(b_2.b()).a("")
            } else {
                try {
                    if (settingsData == null && a_2.b() && !localSettingsStore.e("tutor_live_tutor_config_com.bytedance.edu.tutor.settings.LiveTutorConfigSettings")) {
                        settingsData = f.a(b_2.b()).a("")
                        localSettingsStore.d("tutor_live_tutor_config_com.bytedance.edu.tutor.settings.LiveTutorConfigSettings")
                    }
                } catch (e: Throwable) {
                    iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }

        val storage = mStorage
        // Without data or storage, nothing is written and the cache keeps its current entry.
        if (settingsData == null || storage == null) {
            return
        }
        val updateJsonObject = settingsData.a
        // Storage and cache change only when the update contains the key. The write and the
        // removal share the lock, so a concurrent get parses the new string rather than caching
        // the old one.
        if (updateJsonObject != null && updateJsonObject.has("tutor_live_tutor_config")) synchronized(mCachedSettings) {
            storage.a("tutor_live_tutor_config",
                updateJsonObject.optString("tutor_live_tutor_config"))
            mCachedSettings.remove("tutor_live_tutor_config")
        }
        // These two calls run after every non-null update, whether or not the key was present.
        storage.a()
        localSettingsStore.b("tutor_live_tutor_config_com.bytedance.edu.tutor.settings.LiveTutorConfigSettings", settingsData.c)
    }
}
