/*
 * Implements TutorStreamingSettings for the single key streaming_refresh_interval. The
 * settingsData getter first checks mCachedSettings. On a miss it reads JSON from mStorage and
 * parses it with SettingsJsonParser. When there is no stored JSON or parsing fails, it falls back
 * to a StreamingConfigDefaults object, and both helper objects come from d.a with
 * mInstanceCreator. updateSettings writes new JSON for the key into mStorage and removes the
 * cached entry, so the next settingsData read parses again. mCachedSettings is the state that the
 * getter and updateSettings share.
 */
package com.edu.tutor.guix.settings

import com.bytedance.news.common.settings.api.b.a_2
import com.bytedance.news.common.settings.api.i
import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.news.common.settings.internal.b_2
import com.bytedance.news.common.settings.internal.d
import com.bytedance.news.common.settings.internal.e
import com.bytedance.news.common.settings.internal.f
import com.bytedance.news.common.settings.internal.h
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

class `TutorStreamingSettings$$Impl`(storage: i?) : TutorStreamingSettings {
    private var mStorage: i? = null
    /**
     * Holds the parsed object under the key. The getter fills it, and updateSettings removes the
     * entry when new JSON for the key arrives.
     */
    private val mCachedSettings = ConcurrentHashMap<String, Any>()

    @Suppress("unused")
    private val mStickySettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    @Suppress("unused")
    private val mTransientSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    private val mExposedManager: a_2
    private var iEnsure: IEnsure? = null

    companion object {
        @Suppress("unused")
        private val GSON = Gson()
    }

    init {
        mStorage = storage
        mExposedManager = a_2.a(b_2.b())
        iEnsure = IEnsureWrapper.getInstance()
    }

    /**
     * Supplies instances to d.a: a new StreamingConfigDefaults for that class, a new
     * SettingsJsonParser for that class, and null for any other class.
     */
    private val mInstanceCreator: e = object : e {
        override fun <T> a(tClass: Class<T>?): T? {
            if (tClass == StreamingConfigDefaults::class.java) {
                return StreamingConfigDefaults() as T
            }
            if (tClass == SettingsJsonParser::class.java) {
                return SettingsJsonParser() as T
            }
            return null
        }
    }

    override val settingsData: StreamingConfigSettingsData
        get() {
            val key = "streaming_refresh_interval"
            mExposedManager.a(key)
            if (a_2.c(key)) {
                iEnsure?.ensureNotReachHere("get settings key = ${key} time = ${a_2.c()} thread name = ${Thread.currentThread().name}")
            }
            var value: StreamingConfigSettingsData?
            var json: String? = null
            // containsKey and the get are two separate steps, so a concurrent remove in
            // updateSettings can make the get return null. That case returns the fallback object
            // and reports it.
            if (mCachedSettings.containsKey(key)) {
                value = mCachedSettings[key] as StreamingConfigSettingsData?
                if (value == null) {
                    value = d.a(StreamingConfigDefaults::class.java, mInstanceCreator)
                        .create()
                    iEnsure?.ensureNotReachHere("value == null " + key)
                }
            } else {
                // When storage is set and its b(key) is true, the JSON from a(key) is parsed. A
                // parse exception is not rethrown: the fallback object is used instead and the
                // JSON text is reported.
                if (mStorage != null && mStorage!!.b(key)) {
                    json = mStorage!!.a(key)
                    val jsonParser =
                        d.a(SettingsJsonParser::class.java, mInstanceCreator)
                    value = try {
                        jsonParser.parse(json)
                    } catch (ex: Exception) {
                        val defaultValue = d.a(
                            StreamingConfigDefaults::class.java, mInstanceCreator
                        )
                        val defaultObject: StreamingConfigSettingsData = defaultValue.create()
                        iEnsure?.ensureNotReachHere(ex, "gson from json error" + json)
                        ex.printStackTrace()
                        defaultObject
                    }
                } else {
                    // When there is no storage, or b(key) is false, the fallback object is used
                    // and then cached like a parsed one.
                    val dv = d.a(StreamingConfigDefaults::class.java, mInstanceCreator)
                    value = dv.create()
                }
                // ConcurrentHashMap rejects null values, so only a non-null result is cached. A
                // null parse result, as for a null json, gets an uncached fallback and a report,
                // so the next read tries storage again.
                if (value != null) {
                    mCachedSettings[key] = value
                } else {
                    value = d.a(StreamingConfigDefaults::class.java, mInstanceCreator)
                        .create()
                    iEnsure?.ensureNotReachHere("value == null key = " + key)
                }
            }
            return value!!
        }

    override fun updateSettings(update: com.bytedance.news.common.settings.api.e?) {
        // Shadows the parameter so that an update fetched below can replace a null argument.
        var update = update
        val store = h.a(b_2.b())
        val recordKey = "streaming_refresh_interval_com.edu.tutor.guix.settings.TutorStreamingSettings"
        // With no update passed in, one may be fetched from f.a(b_2.b()).a(""). Whether that
        // happens depends on how store.c(recordKey) compares with the fixed number, on
        // store.c(recordKey, ""), and on a_2.b() and store.e(recordKey).
        if (update == null) {
            if (1630495718 != store.c(recordKey)) {
                update = f.a(b_2.b()).a("")
                try {
                    if (a_2.b()) {
                        if (update != null) {
                            store.a(recordKey, 1630495718)
                        }
                    } else {
                        store.a(recordKey, 1630495718)
                    }
                } catch (e: Throwable) {
                    if (update != null) {
                        store.a(recordKey, 1630495718)
                    }
                    iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (store.c(recordKey, "")) {
                update = f.a(b_2.b()).a("")
            } else {
                try {
                    if (update == null && a_2.b() && !store.e(recordKey)) {
                        update = f.a(b_2.b()).a("")
                        store.d(recordKey)
                    }
                } catch (e: Throwable) {
                    iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }
        // A local copy of the mutable mStorage lets the null check hold inside the lambda.
        val storage = mStorage
        update?.let {
            if (storage != null) {
                val rootJSONObject = it.a
                // The cache entry is removed only when the root JSON carries the key, so the
                // getter re-parses the new string on its next call.
                if (rootJSONObject != null && rootJSONObject.has("streaming_refresh_interval")) {
                    val jsonString = rootJSONObject.optString("streaming_refresh_interval")
                    storage.a("streaming_refresh_interval", jsonString)
                    mCachedSettings.remove("streaming_refresh_interval")
                }
                // These two calls run for every non-null update while storage is set, even when
                // the key is absent. Nothing here runs when mStorage is null.
                storage.a()
                store.b(recordKey, it.c)
            }
        }
    }
}
