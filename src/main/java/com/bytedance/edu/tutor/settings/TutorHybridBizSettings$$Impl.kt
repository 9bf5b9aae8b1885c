/*
 * Serves the wiki preload config, parsing a JSON string from mStorage once and keeping the result
 * in mCachedSettings. getWikiPreloadConfig reads the cache without a lock; on a miss it parses
 * under a lock on mCachedSettings and caches any non-null result. When nothing usable is found, it
 * falls back to the object built through mInstanceCreator. updateSettings writes a new string
 * under the same lock and drops the cached entry, so the next read parses it again.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

class `TutorHybridBizSettings$$Impl`(mStorage: com.bytedance.news.common.settings.api.i?) : TutorHybridBizSettings {
    companion object {
        private val GSON: Gson

        init {
            MethodCollector.i(41347)
            GSON = Gson()
            MethodCollector.o(41347)
        }
    }

    init {
        // Property initializers and init blocks run in textual order, so this call runs before
        // every field below and MethodCollector.o(41177) runs after them.
        MethodCollector.i(41177)
    }

    private val mStickySettings = ConcurrentHashMap<String, Any>()
    private val mTransientSettings = ConcurrentHashMap<String, Any>()
    private val mCachedSettings = ConcurrentHashMap<String, Any>()

    // Creates the default-value provider for the config when no stored value is usable
    private val mInstanceCreator: com.bytedance.news.common.settings.internal.e =
        object : com.bytedance.news.common.settings.internal.e {
            // Returns a new WikiPreloadConfig.Config only for that class; any other class gets
            // null.
            override fun <T> a(clazz: Class<T>) = when (clazz) {
                WikiPreloadConfig.Config::class.java -> WikiPreloadConfig.Config()
                else -> null
            } as T?
        }
    private var mStorage: com.bytedance.news.common.settings.api.i? = mStorage
    private val mExposedManager = com.bytedance.news.common.settings.api.b.a_2.a(
        com.bytedance.news.common.settings.internal.b_2.b()
    )
    private var iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    init {
        MethodCollector.o(41177)
    }

    override fun getWikiPreloadConfig(): WikiPreloadConfig? {
        MethodCollector.i(41260)
        val k = "wiki_preload_config"
        mExposedManager.a(k)
        // When a_2.c(k) is true the read is reported with the key, a_2.d() and the thread name,
        // but the value is still returned as usual.
        if (com.bytedance.news.common.settings.api.b.a_2.c(k)) {
            iEnsure?.ensureNotReachHere("get settings key = " + k + " time = " +
                    com.bytedance.news.common.settings.api.b.a_2.d() +
                    " thread name = " + Thread.currentThread().name)
        }
        var value: WikiPreloadConfig?
        if (mCachedSettings.containsKey(k)) {
            value = mCachedSettings[k] as WikiPreloadConfig?
            if (value == null) {
                value = com.bytedance.news.common.settings.internal.d.a(
                    WikiPreloadConfig.Config::class.java,
                    mInstanceCreator
                ).a()
                iEnsure?.ensureNotReachHere("value == null " + k)
            }
        } else synchronized(mCachedSettings) {
            val storage = mStorage
            if (storage != null && storage.b(k)) {
                val stringVal = storage.a(k)
                value = try {
                    // The anonymous subclass keeps the full WikiPreloadConfig type for Gson.
                    val typeToken = object : TypeToken<WikiPreloadConfig>() {}
                    GSON.fromJson<WikiPreloadConfig>(stringVal, typeToken.type)
                } catch (e: Exception) {
                    com.bytedance.news.common.settings.internal.d.a(
                        WikiPreloadConfig.Config::class.java,
                        mInstanceCreator
                    ).a().apply {
                        iEnsure?.ensureNotReachHere(e, "gson from json error" + stringVal)
                        e.printStackTrace()
                    }
                }
            } else {
                // Taken when storage is null or b(k) is false; this fallback is cached too.
                value = com.bytedance.news.common.settings.internal.d.a(
                    WikiPreloadConfig.Config::class.java,
                    mInstanceCreator
                ).a()
            }
            // Gson returns null for a null or empty string; a null result is not cached, so the
            // next call reads storage again.
            if (value != null) {
                mCachedSettings[k] = value
            } else {
                value = com.bytedance.news.common.settings.internal.d.a(
                    WikiPreloadConfig.Config::class.java,
                    mInstanceCreator
                ).a()
                iEnsure?.ensureNotReachHere("value == null key = " + k)
            }
        }
        MethodCollector.o(41260)
        return value
    }

    override fun updateSettings(e: com.bytedance.news.common.settings.api.e?) {
        MethodCollector.i(41303)
        val k = "wiki_preload_config"
        var eVar = e
        val h = com.bytedance.news.common.settings.internal.h.a(com.bytedance.news.common.settings.internal.b_2.b())
        if (eVar == null) {
            // When the int from h.c for this settings name differs from -1381544281, eVar is
            // loaded through f.a(...).a("") and the number is then passed to h.a.
            if (-1381544281 != h.c("tutor_hybrid_business_settings_com.bytedance.edu.tutor.settings.TutorHybridBizSettings")) {
                eVar = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b())
                    .a("")
                try {
                    // If a_2.b() is true, h.a runs only for a non-null eVar; otherwise it runs
                    // regardless.
                    if (com.bytedance.news.common.settings.api.b.a_2.b()) {
                        if (eVar != null) {
                            h.a(
                                "tutor_hybrid_business_settings_com.bytedance.edu.tutor.settings.TutorHybridBizSettings",
                                -1381544281
                            )
                        }
                    } else {
                        h.a(
                            "tutor_hybrid_business_settings_com.bytedance.edu.tutor.settings.TutorHybridBizSettings",
                            -1381544281
                        )
                    }
                } catch (e: Throwable) {
                    // If a_2.b() throws, h.a still runs for a non-null eVar and the error is
                    // reported.
                    if (eVar != null) {
                        h.a(
                            "tutor_hybrid_business_settings_com.bytedance.edu.tutor.settings.TutorHybridBizSettings",
                            -1381544281
                        )
                    }
                    iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (h.c(
                    "tutor_hybrid_business_settings_com.bytedance.edu.tutor.settings.TutorHybridBizSettings",
                    ""
                )
            ) {
                eVar = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b())
                    .a("")
            } else {
                try {
                    // Loads only when a_2.b() is true and h.e is false for the name, then calls
                    // h.d with it.
                    if (eVar == null && com.bytedance.news.common.settings.api.b.a_2.b() &&
                        !h.e("tutor_hybrid_business_settings_com.bytedance.edu.tutor.settings.TutorHybridBizSettings")
                    ) {
                        eVar = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b())
                            .a("")
                        h.d("tutor_hybrid_business_settings_com.bytedance.edu.tutor.settings.TutorHybridBizSettings")
                    }
                } catch (e: Throwable) {
                    iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }
        val storage = mStorage
        if (eVar != null && storage != null) {
            val json: JSONObject? = eVar.a
            // Example: for {"wiki_preload_config":{...}}, optString gives the nested object's JSON
            // text, which getWikiPreloadConfig parses once the cache entry is gone.
            if (json != null && json.has(k)) synchronized(mCachedSettings) {
                storage.a(k, json.optString(k))
                mCachedSettings.remove(k)
            }
            // These calls run even when json lacks the key.
            storage.a()
            h.b(
                "tutor_hybrid_business_settings_com.bytedance.edu.tutor.settings.TutorHybridBizSettings",
                eVar.c
            )
        }
        MethodCollector.o(41303)
    }
}
