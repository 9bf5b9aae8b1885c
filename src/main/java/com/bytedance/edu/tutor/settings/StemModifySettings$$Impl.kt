/*
 * Implements StemModifySettings for the single key stem_modify_frequency_config by turning a
 * stored string into a StemModifyConfig and caching it. getSettingsData returns the cached object
 * when there is one. Otherwise, while holding a lock on mCachedSettings, it parses the string
 * mStorage gives for the key with StemModifyConfigParser. It falls back to
 * StemModifyConfigProvider's default when mStorage is null, its b check fails, parsing throws or
 * the result is null. updateSettings writes a new string into mStorage and evicts the cache entry
 * under the same lock, so the next read parses the new value.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

/**
 * mStorage may be null, and both methods copy it into a local before use. A read then falls to the
 * provider default, and an update writes nothing to storage, although its localSettingsStore
 * branches still run.
 */
class `StemModifySettings$$Impl`(private var mStorage: com.bytedance.news.common.settings.api.i?) : StemModifySettings {

    companion object {
        private val GSON = Gson()
    }

    private val mStickySettings = ConcurrentHashMap<String, Any>()
    private val mTransientSettings = ConcurrentHashMap<String, Any>()
    /**
     * Holds the parsed value for the key. getSettingsData adds it only when the result is
     * non-null, and updateSettings removes it when a new value for the key arrives. The map is
     * also the lock that keeps storage reads and writes for the key from interleaving.
     */
    private val mCachedSettings = ConcurrentHashMap<String, Any>()
    /**
     * Returns a new StemModifyConfigProvider or StemModifyConfigParser when asked for exactly that
     * class, and null for any other class. The unchecked cast to T holds because the class is
     * compared first.
     */
    private val mInstanceCreator =
            object : com.bytedance.news.common.settings.internal.e {
                override fun <T> a(c: Class<T>): T? {
                    if (c == StemModifyConfigProvider::class.java) {
                        return StemModifyConfigProvider() as T
                    }
                    if (c == StemModifyConfigParser::class.java) {
                        return StemModifyConfigParser() as T
                    }
                    return null
                }
            }
    /**
     * Obtained once per instance; getSettingsData passes the key to its a at the start of every
     * read.
     */
    private val mExposedManager = com.bytedance.news.common.settings.api.b.a_2.a(com.bytedance.news.common.settings.internal.b_2.b())
    /**
     * May be null, in which case the safe calls skip every ensureNotReachHere report while the
     * surrounding fallback logic still runs.
     */
    private val iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    /**
     * Example: on a first call with no cache entry, a stored string that makes parse throw yields
     * the provider default and a report. That default is cached, so later calls return it without
     * reparsing until updateSettings evicts the entry.
     */
    override fun getSettingsData(): StemModifyConfig? {
        mExposedManager.a("stem_modify_frequency_config")
        // When a_2.c returns true for the key, the read is reported with a_2.c() and the current
        // thread name, and then it proceeds normally.
        if (com.bytedance.news.common.settings.api.b.a_2.c("stem_modify_frequency_config")) {
            iEnsure?.ensureNotReachHere(
                    "get settings key = stem_modify_frequency_config time = ${com.bytedance.news.common.settings.api.b.a_2.c()} thread name = ${Thread.currentThread().name}"
            )
        }
        var value: StemModifyConfig?
        if (mCachedSettings.containsKey("stem_modify_frequency_config")) {
            // ConcurrentHashMap stores no nulls, so data is null only if the entry was removed
            // between containsKey and get, for instance by updateSettings. The default is then
            // returned and reported but not cached.
            val data = mCachedSettings["stem_modify_frequency_config"]
            value = data as StemModifyConfig? ?: com.bytedance.news.common.settings.internal.d.a(StemModifyConfigProvider::class.java, mInstanceCreator).getDefault().also { d ->
                iEnsure?.ensureNotReachHere("value == null stem_modify_frequency_config")
            }
        } else synchronized(mCachedSettings) {
            // Holding the lock keeps updateSettings from writing a new string and evicting the
            // entry between this read of storage and the caching step below.
            val storage = mStorage
            value =
                    if (storage != null && storage.b("stem_modify_frequency_config")) {
                        val json = storage.a("stem_modify_frequency_config")
                        val parser =
                                com.bytedance.news.common.settings.internal.d.a(
                                        StemModifyConfigParser::class.java,
                                        mInstanceCreator
                                )
                        try {
                            // A throw here is caught below and does not propagate to the caller.
                            parser.parse(json)
                        } catch (e: Exception) {
                            com.bytedance.news.common.settings.internal.d.a(
                                            StemModifyConfigProvider::class.java,
                                            mInstanceCreator
                                    )
                                    .getDefault().also {
                                // The raw string is appended to the report so the failing input is
                                // visible. The default becomes value and is cached below like any
                                // parsed result.
                                iEnsure?.ensureNotReachHere(e, "gson from json error" + json)
                                e.printStackTrace()
                            }
                        }
                    } else {
                        // Used when mStorage is null or its b check returns false for the key.
                        com.bytedance.news.common.settings.internal.d.a(StemModifyConfigProvider::class.java, mInstanceCreator)
                                .getDefault()
                    }
            // Only non-null results are cached, since ConcurrentHashMap rejects null. A null
            // result falls back to the default, which is reported and not stored, so the same path
            // runs again on the next call.
            if (value != null) {
                mCachedSettings["stem_modify_frequency_config"] = value
            } else {
                value =
                        com.bytedance.news.common.settings.internal.d.a(
                                        StemModifyConfigProvider::class.java,
                                        mInstanceCreator
                                )
                                .getDefault().also { v ->
                            iEnsure?.ensureNotReachHere("value == null key = stem_modify_frequency_config")
                        }
            }
        }
        return value
    }

    /**
     * A non-null settingsUpdate is used as is. With null, one of the three branches below may
     * obtain one from f.a(...).a(""), depending on what localSettingsStore returns. Any resulting
     * update is applied only when mStorage is non-null.
     */
    override fun updateSettings(settingsUpdate: com.bytedance.news.common.settings.api.e?) {
        val localSettingsStore = com.bytedance.news.common.settings.internal.h.a(com.bytedance.news.common.settings.internal.b_2.b())
        var update: com.bytedance.news.common.settings.api.e? = settingsUpdate
        if (update == null) {
            // Migration marker for this key, compared with the value stored locally.
            if (-1822936844 != localSettingsStore.c("stem_modify_frequency_config_com.bytedance.edu.tutor.settings.StemModifySettings")) {
                // Reached when localSettingsStore.c for the key differs from the constant. After
                // an update is fetched, the constant is handed to localSettingsStore.a under the
                // same key that c is queried with.
                update = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("")
                try {
                    // If a_2.b() is true, the constant is recorded only when an update was
                    // obtained. If it is false, the constant is recorded regardless.
                    if (com.bytedance.news.common.settings.api.b.a_2.b()) {
                        update?.let {
                            localSettingsStore.a(
                                    "stem_modify_frequency_config_com.bytedance.edu.tutor.settings.StemModifySettings",
                                    -1822936844
                            )
                        }
                    } else {
                        localSettingsStore.a(
                                "stem_modify_frequency_config_com.bytedance.edu.tutor.settings.StemModifySettings",
                                -1822936844
                        )
                    }
                } catch (throwable: Throwable) {
                    // If a_2.b() throws, the constant is still recorded when an update exists, and
                    // the throwable is reported instead of propagated.
                    update?.let {
                        localSettingsStore.a(
                                "stem_modify_frequency_config_com.bytedance.edu.tutor.settings.StemModifySettings",
                                -1822936844
                        )
                    }
                    iEnsure?.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (localSettingsStore.c(
                            "stem_modify_frequency_config_com.bytedance.edu.tutor.settings.StemModifySettings",
                            ""
                    )
            ) {
                // Taken when the two-argument c returns true for the key and an empty string; an
                // update is fetched without writing to localSettingsStore.
                update = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("")
            } else {
                try {
                    // update is always null in this branch, so the fetch depends on a_2.b() being
                    // true and localSettingsStore.e returning false for the key.
                    // localSettingsStore.d is then called with the key.
                    if (update == null &&
                                    com.bytedance.news.common.settings.api.b.a_2.b() &&
                                    !localSettingsStore.e(
                                            "stem_modify_frequency_config_com.bytedance.edu.tutor.settings.StemModifySettings"
                                    )
                    ) {
                        update = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("")
                        localSettingsStore.d(
                                "stem_modify_frequency_config_com.bytedance.edu.tutor.settings.StemModifySettings"
                        )
                    }
                } catch (throwable: Throwable) {
                    iEnsure?.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }
        // The local copy means the null check and the uses below see the same reference.
        val storage = mStorage
        if (update != null && storage != null) {
            // The object from update.a is checked with has. When it lacks the key, nothing is
            // written for it and the cached value stays.
            val json = update.a
            // Writing the new string and removing the cache entry inside one lock means the next
            // getSettingsData call finds no entry and parses the string just written.
            if (json != null && json!!.has("stem_modify_frequency_config")) synchronized(mCachedSettings) {
                storage!!.a("stem_modify_frequency_config", json!!.optString("stem_modify_frequency_config"))
                mCachedSettings.remove("stem_modify_frequency_config")
            }
            // storage.a() and localSettingsStore.b(key, update.c) run whenever update and storage
            // are non-null, even when the key was absent from update.a.
            storage!!.a()
            localSettingsStore.b(
                    "stem_modify_frequency_config_com.bytedance.edu.tutor.settings.StemModifySettings",
                    update.c
            )
        }
    }
}
