/*
 * Serves the crash_portrait setting as CrashPortraitSettingsData and takes in updates for that
 * key. The settingsData getter returns the entry from mCachedSettings on a hit. On a miss it locks
 * that map and parses the string kept in mStorage with a CrashPortraitSettingsParser, or falls
 * back to the CrashPortraitSettingsProvider default, then caches any non-null result.
 * updateSettings copies a new crash_portrait string into mStorage and removes the cache entry
 * under the same lock, so the next read parses the new string. Parser and provider both come
 * through d.a with mInstanceCreator, which init sets before either method can run.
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
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * mStorage may be null; then the getter only ever returns provider defaults, and updateSettings
 * writes nothing to mStorage and skips localSettingsStore.b.
 */
class `CrashPortraitSettings$$Impl`(private val mStorage: i?) : CrashPortraitSettings {
    companion object {
        private val GSON: Gson

        init {
            MethodCollector.i(3073)
            GSON = Gson()
            MethodCollector.o(3073)
        }
    }

    private val mStickySettings: ConcurrentHashMap<String, Any>
    private val mTransientSettings: ConcurrentHashMap<String, Any>
    /**
     * Holds the parsed value under "crash_portrait" and also serves as the lock for the getter's
     * miss path and for updateSettings; removing the entry is what sends the next read back to
     * mStorage.
     */
    private val mCachedSettings: ConcurrentHashMap<String, Any>

    private val mInstanceCreator: com.bytedance.news.common.settings.internal.e

    private val mExposedManager: a_2

    private val iEnsure: IEnsure?

    override val settingsData: CrashPortraitSettingsData
        get() {
            MethodCollector.i(2889)
            mExposedManager.a("crash_portrait")
            if (a_2.c("crash_portrait")) {
                iEnsure?.ensureNotReachHere("get settings key = crash_portrait time = " +
                    a_2.c() + " thread name = " +
                    Thread.currentThread().name)
            }
            var value: CrashPortraitSettingsData?
            if (mCachedSettings.containsKey("crash_portrait")) {
                value = mCachedSettings.get("crash_portrait") as CrashPortraitSettingsData?
                if (value == null) {
                    value = d.a(CrashPortraitSettingsProvider::class.java, mInstanceCreator).getDefault()
                    iEnsure?.ensureNotReachHere("value == null crash_portrait")
                }
            } else synchronized(mCachedSettings) {
                // On the miss path the stored string is used only when mStorage exists and
                // mStorage.b returns true for the key; otherwise the provider default is taken
                // directly.
                value = if (mStorage != null && mStorage.b("crash_portrait")) {
                    val json: String = mStorage.a("crash_portrait")
                    val parser: CrashPortraitSettingsParser = d.a(CrashPortraitSettingsParser::class.java, mInstanceCreator)
                    try {
                        parser.parse(json)
                    } catch (e: Exception) {
                        // A parse exception is reported with the raw JSON, printed and turned into
                        // the default, so it does not escape the getter.
                        val defaultValue: CrashPortraitSettingsData? = d.a(CrashPortraitSettingsProvider::class.java, mInstanceCreator).getDefault()
                        iEnsure?.ensureNotReachHere(e, "gson from json error$json")
                        e.printStackTrace()
                        defaultValue
                    }
                } else {
                    val defaultValue: CrashPortraitSettingsData? = d.a(CrashPortraitSettingsProvider::class.java, mInstanceCreator).getDefault()
                    defaultValue
                }
                // Only non-null results are cached; if parser and provider both give null, nothing
                // is stored and the next read repeats the storage lookup.
                if (value != null) {
                    mCachedSettings.put("crash_portrait", value)
                } else {
                    value = d.a(CrashPortraitSettingsProvider::class.java, mInstanceCreator).getDefault()
                    iEnsure?.ensureNotReachHere("value == null key = crash_portrait")
                }
            }
            MethodCollector.o(2889)
            return value!!
        }

    /**
     * Accepts an update, or for a null argument may fetch one through f.a(b_2.b()).a, depending on
     * what localSettingsStore returns for this class's key; any resulting update is then written
     * to mStorage.
     */
    override fun updateSettings(update: com.bytedance.news.common.settings.api.e?) {
        var update = update
        MethodCollector.i(2981)
        val localSettingsStore: h = h.a(b_2.b())
        if (update == null) {
            // When localSettingsStore.c for the key differs from -891505357, an update is fetched
            // and that constant is written back if the fetch gave non-null or a_2.b() returns
            // false.
            val localHash: Int = localSettingsStore.c("crash_portrait_com.bytedance.edu.tutor.settings.CrashPortraitSettings")
            if (-891505357 != localHash) {
                update = f.a(b_2.b()).a("")
                try {
                    if (a_2.b()) {
                        if (update != null) {
                            localSettingsStore.a("crash_portrait_com.bytedance.edu.tutor.settings.CrashPortraitSettings", -891505357)
                        }
                    } else {
                        localSettingsStore.a("crash_portrait_com.bytedance.edu.tutor.settings.CrashPortraitSettings", -891505357)
                    }
                } catch (e: Throwable) {
                    // If a_2.b() throws, the constant is still written when an update was fetched,
                    // and the error is reported rather than thrown.
                    if (update != null) {
                        localSettingsStore.a("crash_portrait_com.bytedance.edu.tutor.settings.CrashPortraitSettings", -891505357)
                    }
                    iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (localSettingsStore.c("crash_portrait_com.bytedance.edu.tutor.settings.CrashPortraitSettings", "")) {
                update = f.a(b_2.b()).a("")
            } else {
                try {
                    if (update == null && a_2.b()) {
                        if (!localSettingsStore.e("crash_portrait_com.bytedance.edu.tutor.settings.CrashPortraitSettings")) {
                            update = f.a(b_2.b()).a("")
                            localSettingsStore.d("crash_portrait_com.bytedance.edu.tutor.settings.CrashPortraitSettings")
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
                    // The storage write and cache removal share the getter's lock, so a concurrent
                    // miss-path read either caches the old value before the removal or reads the
                    // new string after it.
                    if (json.has("crash_portrait")) synchronized(mCachedSettings) {
                        // optString turns any value into text: an object such as
                        // {"crash_portraits":[]} is stored as its JSON string, which the getter
                        // later hands to the parser.
                        mStorage.a("crash_portrait", json.optString("crash_portrait"))
                        mCachedSettings.remove("crash_portrait")
                    }
                }
                mStorage.a()
                localSettingsStore.b("crash_portrait_com.bytedance.edu.tutor.settings.CrashPortraitSettings", update.c)
            }
        }
        MethodCollector.o(2981)
    }

    init {
        MethodCollector.i(2883)
        mStickySettings = ConcurrentHashMap<String, Any>()
        mTransientSettings = ConcurrentHashMap<String, Any>()
        mCachedSettings = ConcurrentHashMap<String, Any>()
        // Creates the default-value provider and the parser for this key
        mInstanceCreator = object : com.bytedance.news.common.settings.internal.e {
            override fun <T> a(target: Class<T>?): T? {
                if (target == CrashPortraitSettingsProvider::class.java) {
                    return CrashPortraitSettingsProvider() as T
                }
                if (target == CrashPortraitSettingsParser::class.java) {
                    return CrashPortraitSettingsParser() as T
                }
                return null
            }
        }
        mExposedManager = a_2.a(b_2.b())
        iEnsure = IEnsureWrapper.getInstance()
        MethodCollector.o(2883)
    }
}
