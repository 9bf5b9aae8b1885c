/*
 * Serves tutor_general_vision_config as a GeneralVisionPromptConfig and takes in updates for that
 * key. The getter returns the entry from mCachedSettings when present. On a miss it locks that
 * map, decodes the string kept in mStorage with the shared Gson instance or takes the
 * GeneralVisionPromptConfigProvider default, and caches a non-null result. updateSettings stores a
 * new string for the key in mStorage and clears the cache entry under the same lock. Decoding goes
 * through Gson directly, so mInstanceCreator builds only the provider.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.settings.api.b.a_2
import com.bytedance.news.common.settings.api.i
import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.news.common.settings.internal.b_2
import com.bytedance.news.common.settings.internal.d
import com.bytedance.news.common.settings.internal.f
import com.bytedance.news.common.settings.internal.h
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class `GeneralVisionPromptSettings$$Impl`(private val mStorage: i?) : GeneralVisionPromptSettings {
    companion object {
        /**
         * A single Gson is shared by every instance; the getter uses it to decode the stored
         * string.
         */
        private val GSON: Gson

        init {
            MethodCollector.i(3062)
            GSON = Gson()
            MethodCollector.o(3062)
        }
    }

    private val mStickySettings: ConcurrentHashMap<String, Any>
    private val mTransientSettings: ConcurrentHashMap<String, Any>
    private val mCachedSettings: ConcurrentHashMap<String, Any>

    private val mInstanceCreator: com.bytedance.news.common.settings.internal.e

    private val mExposedManager: a_2

    private val iEnsure: IEnsure?

    override val generalVisionPromptConfig: GeneralVisionPromptConfig
        get() {
            MethodCollector.i(2903)
            mExposedManager.a("tutor_general_vision_config")
            // When a_2.c returns true for the key, the read is reported with a_2.c() and the
            // thread name, and the getter still continues.
            if (a_2.c("tutor_general_vision_config")) {
                iEnsure?.ensureNotReachHere("get settings key = tutor_general_vision_config time = " +
                    a_2.c() + " thread name = " +
                    Thread.currentThread().name)
            }
            var value: GeneralVisionPromptConfig?
            if (mCachedSettings.containsKey("tutor_general_vision_config")) {
                value = mCachedSettings.get("tutor_general_vision_config") as GeneralVisionPromptConfig?
                if (value == null) {
                    value = d.a(GeneralVisionPromptConfigProvider::class.java, mInstanceCreator).getDefault()
                    iEnsure?.ensureNotReachHere("value == null tutor_general_vision_config")
                }
            } else synchronized(mCachedSettings) {
                // The stored string is used only with a non-null mStorage for which mStorage.b
                // returns true for the key; otherwise the default comes from the provider.
                value = if (mStorage != null && mStorage.b("tutor_general_vision_config")) {
                    val json: String = mStorage.a("tutor_general_vision_config")
                    try {
                        // Fields missing from the JSON keep their Kotlin defaults, because every
                        // constructor parameter has one and Kotlin then adds a no-arg constructor;
                        // e.g. {"prompt_time_out":5} gives a timeout of 5 with the three default
                        // prompts.
                        GSON.fromJson<GeneralVisionPromptConfig>(json, object : TypeToken<GeneralVisionPromptConfig>() {}.type)
                    } catch (e: Exception) {
                        // Malformed JSON is reported with its text, printed and replaced by the
                        // default rather than thrown.
                        val defaultValue: GeneralVisionPromptConfig? = d.a(GeneralVisionPromptConfigProvider::class.java, mInstanceCreator).getDefault()
                        iEnsure?.ensureNotReachHere(e, "gson from json error$json")
                        e.printStackTrace()
                        defaultValue
                    }
                } else {
                    val defaultValue: GeneralVisionPromptConfig? = d.a(GeneralVisionPromptConfigProvider::class.java, mInstanceCreator).getDefault()
                    defaultValue
                }
                // A null result is not cached, so the next call repeats the lookup.
                if (value != null) {
                    mCachedSettings.put("tutor_general_vision_config", value)
                } else {
                    value = d.a(GeneralVisionPromptConfigProvider::class.java, mInstanceCreator).getDefault()
                    iEnsure?.ensureNotReachHere("value == null key = tutor_general_vision_config")
                }
            }
            MethodCollector.o(2903)
            return value!!
        }

    /**
     * For a null argument an update may be fetched through f.a(b_2.b()).a, chosen by what
     * localSettingsStore returns for this class's key; a non-null update is then copied into
     * mStorage.
     */
    override fun updateSettings(update: com.bytedance.news.common.settings.api.e?) {
        var update = update
        MethodCollector.i(2998)
        val localSettingsStore: h = h.a(b_2.b())
        if (update == null) {
            val localHash: Int = localSettingsStore.c("tutor_general_vision_config_com.bytedance.edu.tutor.settings.GeneralVisionPromptSettings")
            // On a mismatch with -629112807 an update is fetched. The constant is stored when
            // a_2.b() returns false or the fetch gave non-null. If a_2.b() throws, it is stored
            // only in the non-null case and the error is reported.
            if (-629112807 != localHash) {
                update = f.a(b_2.b()).a("")
                try {
                    if (a_2.b()) {
                        if (update != null) {
                            localSettingsStore.a("tutor_general_vision_config_com.bytedance.edu.tutor.settings.GeneralVisionPromptSettings", -629112807)
                        }
                    } else {
                        localSettingsStore.a("tutor_general_vision_config_com.bytedance.edu.tutor.settings.GeneralVisionPromptSettings", -629112807)
                    }
                } catch (e: Throwable) {
                    if (update != null) {
                        localSettingsStore.a("tutor_general_vision_config_com.bytedance.edu.tutor.settings.GeneralVisionPromptSettings", -629112807)
                    }
                    iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (localSettingsStore.c("tutor_general_vision_config_com.bytedance.edu.tutor.settings.GeneralVisionPromptSettings", "")) {
                update = f.a(b_2.b()).a("")
            } else {
                // In the last branch, with a_2.b() true and localSettingsStore.e false for the
                // key, an update is fetched and localSettingsStore.d is called for the key; errors
                // are reported, not thrown.
                try {
                    if (update == null && a_2.b()) {
                        if (!localSettingsStore.e("tutor_general_vision_config_com.bytedance.edu.tutor.settings.GeneralVisionPromptSettings")) {
                            update = f.a(b_2.b()).a("")
                            localSettingsStore.d("tutor_general_vision_config_com.bytedance.edu.tutor.settings.GeneralVisionPromptSettings")
                        }
                    }
                } catch (e2: Throwable) {
                    iEnsure?.ensureNotReachHere(e2, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }
        if (update != null) {
            if (mStorage != null) {
                val json: JSONObject? = update.a
                if (json != null) {
                    // The write and the removal share the getter's lock, so a miss-path read
                    // either caches the old value before the removal or decodes the new string
                    // after it.
                    if (json.has("tutor_general_vision_config")) synchronized(mCachedSettings) {
                        // optString stores any JSON value as text; an object value is kept as its
                        // JSON string, which the getter later decodes with Gson.
                        mStorage.a("tutor_general_vision_config", json.optString("tutor_general_vision_config"))
                        mCachedSettings.remove("tutor_general_vision_config")
                    }
                }
                mStorage.a()
                localSettingsStore.b("tutor_general_vision_config_com.bytedance.edu.tutor.settings.GeneralVisionPromptSettings", update.c)
            }
        }
        MethodCollector.o(2998)
    }

    init {
        MethodCollector.i(2801)
        mStickySettings = ConcurrentHashMap<String, Any>()
        mTransientSettings = ConcurrentHashMap<String, Any>()
        mCachedSettings = ConcurrentHashMap<String, Any>()
        // Creates the default-value provider for this key
        mInstanceCreator = object : com.bytedance.news.common.settings.internal.e {
            override fun <T> a(target: Class<T>?): T? {
                if (target == GeneralVisionPromptConfigProvider::class.java) {
                    return GeneralVisionPromptConfigProvider() as T
                }
                return null
            }
        }
        mExposedManager = a_2.a(b_2.b())
        iEnsure = IEnsureWrapper.getInstance()
        MethodCollector.o(2801)
    }
}
