/*
 * Implements TutorAISettings for the single key "ai" by turning a stored string into an
 * AIConfigSettingsData and caching it. The settingsData getter returns the cached object when
 * there is one. Otherwise, while holding a lock on mCachedSettings, it parses mStorage's string
 * for the key with AiConfigSettingsParser. It falls back to AIConfigSettingsProvider's default
 * when mStorage is null, its b check fails, parsing throws or the result is null. updateSettings
 * writes a new string into mStorage and evicts the cache entry under the same lock, so the next
 * read reparses.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

/**
 * A null mStorage makes reads fall to the provider default and makes updates skip all storage
 * writes; the localSettingsStore branches still run.
 */
class `TutorAISettings$$Impl`(private var mStorage: com.bytedance.news.common.settings.api.i?) : TutorAISettings {

    companion object {
        private val GSON = Gson()
    }

    private val mStickySettings = ConcurrentHashMap<String, Any>()
    private val mTransientSettings = ConcurrentHashMap<String, Any>()
    /**
     * Filled only with non-null results by the settingsData getter and cleared by updateSettings.
     * It doubles as the lock that orders storage reads against storage writes for "ai".
     */
    private val mCachedSettings = ConcurrentHashMap<String, Any>()
    /**
     * Returns a new AIConfigSettingsProvider or AiConfigSettingsParser for exactly those classes
     * and null for any other class; the class comparison makes the unchecked cast hold.
     */
    private val mInstanceCreator =
            object : com.bytedance.news.common.settings.internal.e {
                override fun <T> a(c: Class<T>): T? {
                    if (c == AIConfigSettingsProvider::class.java) {
                        return AIConfigSettingsProvider() as T
                    }
                    if (c == AiConfigSettingsParser::class.java) {
                        return AiConfigSettingsParser() as T
                    }
                    return null
                }
            }
    private val mExposedManager = com.bytedance.news.common.settings.api.b.a_2.a(com.bytedance.news.common.settings.internal.b_2.b())
    /**
     * When this is null, the safe calls drop every report, but the fallbacks still run.
     */
    private val iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    /**
     * Example: when "ai" is not cached and parse throws, the default is returned, reported and
     * cached. Later reads reuse it until updateSettings removes the entry.
     */
    override val settingsData: AIConfigSettingsData? get() {
        mExposedManager.a("ai")
        // A true a_2.c("ai") only adds a report with a_2.c() and the thread name; the read
        // continues.
        if (com.bytedance.news.common.settings.api.b.a_2.c("ai")) {
            iEnsure?.ensureNotReachHere(
                    "get settings key = ai time = ${com.bytedance.news.common.settings.api.b.a_2.c()} thread name = ${Thread.currentThread().name}"
            )
        }
        var value: AIConfigSettingsData?
        if (mCachedSettings.containsKey("ai")) {
            // ConcurrentHashMap holds no nulls, so data is null only after a removal between
            // containsKey and get. The default is then returned and reported but not cached.
            val data = mCachedSettings["ai"]
            value = data as AIConfigSettingsData? ?: com.bytedance.news.common.settings.internal.d.a(AIConfigSettingsProvider::class.java, mInstanceCreator).getDefault().also { d ->
                iEnsure?.ensureNotReachHere("value == null ai")
            }
        } else synchronized(mCachedSettings) {
            // Under the lock, updateSettings cannot write and evict between this storage read and
            // the caching step below.
            val storage = mStorage
            value =
                    if (storage != null && storage.b("ai")) {
                        val json = storage.a("ai")
                        val parser =
                                com.bytedance.news.common.settings.internal.d.a(
                                        AiConfigSettingsParser::class.java,
                                        mInstanceCreator
                                )
                        try {
                            parser.parse(json)
                        } catch (e: Exception) {
                            com.bytedance.news.common.settings.internal.d.a(
                                            AIConfigSettingsProvider::class.java,
                                            mInstanceCreator
                                    )
                                    .getDefault().also {
                                // The failing string is included in the report, and the default is
                                // cached below like a parsed value.
                                iEnsure?.ensureNotReachHere(e, "gson from json error" + json)
                                e.printStackTrace()
                            }
                        }
                    } else {
                        // Used when mStorage is null or its b check returns false for "ai".
                        com.bytedance.news.common.settings.internal.d.a(AIConfigSettingsProvider::class.java, mInstanceCreator)
                                .getDefault()
                    }
            // A null result is never cached, because ConcurrentHashMap rejects null. The reported
            // default is then recomputed on every call.
            if (value != null) {
                mCachedSettings["ai"] = value
            } else {
                value =
                        com.bytedance.news.common.settings.internal.d.a(
                                        AIConfigSettingsProvider::class.java,
                                        mInstanceCreator
                                )
                                .getDefault().also { v ->
                            iEnsure?.ensureNotReachHere("value == null key = ai")
                        }
            }
        }
        return value
    }

    /**
     * A null settingsUpdate lets the branches below fetch one through f.a(...).a(""). Applying it
     * requires mStorage to be non-null.
     */
    override fun updateSettings(settingsUpdate: com.bytedance.news.common.settings.api.e?) {
        val localSettingsStore = com.bytedance.news.common.settings.internal.h.a(com.bytedance.news.common.settings.internal.b_2.b())
        var update: com.bytedance.news.common.settings.api.e? = settingsUpdate
        if (update == null) {
            // Migration marker for this key, compared with the value stored locally.
            if (3112 != localSettingsStore.c("ai_com.bytedance.edu.tutor.settings.TutorAISettings")) {
                // Runs when localSettingsStore.c for the key differs from the constant; the
                // constant is then passed to localSettingsStore.a under that same key.
                update = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("")
                try {
                    // With a_2.b() true, the constant is recorded only if an update was obtained;
                    // with false, it is recorded unconditionally.
                    if (com.bytedance.news.common.settings.api.b.a_2.b()) {
                        update?.let {
                            localSettingsStore.a(
                                    "ai_com.bytedance.edu.tutor.settings.TutorAISettings",
                                    3112
                            )
                        }
                    } else {
                        localSettingsStore.a(
                                "ai_com.bytedance.edu.tutor.settings.TutorAISettings",
                                3112
                        )
                    }
                } catch (throwable: Throwable) {
                    // If a_2.b() throws, the constant is still recorded when an update exists, and
                    // the throwable is reported.
                    update?.let {
                        localSettingsStore.a(
                                "ai_com.bytedance.edu.tutor.settings.TutorAISettings",
                                3112
                        )
                    }
                    iEnsure?.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (localSettingsStore.c(
                            "ai_com.bytedance.edu.tutor.settings.TutorAISettings",
                            ""
                    )
            ) {
                // Taken when the two-argument c returns true for the key and an empty string; the
                // update is fetched with no localSettingsStore write.
                update = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("")
            } else {
                try {
                    // update is always null here, so a_2.b() must be true and localSettingsStore.e
                    // false for the key; then the update is fetched and d is called with the key.
                    if (update == null &&
                                    com.bytedance.news.common.settings.api.b.a_2.b() &&
                                    !localSettingsStore.e(
                                            "ai_com.bytedance.edu.tutor.settings.TutorAISettings"
                                    )
                    ) {
                        update = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("")
                        localSettingsStore.d(
                                "ai_com.bytedance.edu.tutor.settings.TutorAISettings"
                        )
                    }
                } catch (throwable: Throwable) {
                    iEnsure?.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }
        val storage = mStorage
        if (update != null && storage != null) {
            val json = update.a
            // The write of the new string and the removal of the cache entry share one lock, so
            // the next read parses the new string.
            if (json != null && json!!.has("ai")) synchronized(mCachedSettings) {
                storage!!.a("ai", json!!.optString("ai"))
                mCachedSettings.remove("ai")
            }
            // These two calls run whenever update and storage are non-null, whether or not
            // update.a had the "ai" key.
            storage!!.a()
            localSettingsStore.b(
                    "ai_com.bytedance.edu.tutor.settings.TutorAISettings",
                    update.c
            )
        }
    }
}
