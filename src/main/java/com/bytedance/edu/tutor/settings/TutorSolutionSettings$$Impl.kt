/*
 * Implements TutorSolutionSettings by parsing the string that mStorage returns for
 * "tutor_solution_config" into TutorSolutionSettingsData, keeping the result in mCachedSettings. A
 * settingsData read serves the cached object. Otherwise, under the mCachedSettings lock, it parses
 * with TutorSolutionSettingsParser and falls back to TutorSolutionSettingsProvider.getDefault().
 * updateSettings takes that same lock to pass a new string for the key to mStorage and drop the
 * cached object, so the following read parses afresh.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

class `TutorSolutionSettings$$Impl`(private var mStorage: com.bytedance.news.common.settings.api.i?) :
    TutorSolutionSettings {
    companion object {
        private val GSON: Gson

        init {
            MethodCollector.i(2793)
            GSON = Gson()
            MethodCollector.o(2793)
        }
    }

    init {
        MethodCollector.i(2588)
    }

    private val mStickySettings: MutableMap<String, Any?> = ConcurrentHashMap()
    private val mTransientSettings: MutableMap<String, Any?> = ConcurrentHashMap()
    private val mCachedSettings: MutableMap<String, Any?> = ConcurrentHashMap()
    /**
     * Creates a provider or parser for those two classes and returns null for anything else; the
     * getter hands it to d.a with the class required.
     */
    private val mInstanceCreator = object: com.bytedance.news.common.settings.internal.e {
        override fun <T : Any?> a(clazz: Class<T>): T? {
            if (clazz == TutorSolutionSettingsProvider::class.java) {
                return TutorSolutionSettingsProvider() as? T
            } else if (clazz == TutorSolutionSettingsParser::class.java) {
                return TutorSolutionSettingsParser() as? T
            }
            return null
        }
    }

    private val mExposedManager: com.bytedance.news.common.settings.api.b.a_2
    private var iEnsure: IEnsure?

    init {
        mExposedManager = com.bytedance.news.common.settings.api.b.a_2.a(com.bytedance.news.common.settings.internal.b_2.b())
        iEnsure = IEnsureWrapper.getInstance()
        MethodCollector.o(2588)
    }

    override val settingsData: TutorSolutionSettingsData?
        get() {
        MethodCollector.i(2665)
        mExposedManager.a("tutor_solution_config")
        if (com.bytedance.news.common.settings.api.b.a_2.c("tutor_solution_config")) {
            iEnsure?.ensureNotReachHere("get settings key = tutor_solution_config time = ${com.bytedance.news.common.settings.api.b.a_2.c()} thread name = ${Thread.currentThread().name}")
        }
        val key = "tutor_solution_config"
        var value: TutorSolutionSettingsData? = null
        // No lock is held here. If updateSettings removes the entry after containsKey, get returns
        // null, and the provider default is returned without being cached.
        if (mCachedSettings.containsKey(key)) {
            value = mCachedSettings[key] as TutorSolutionSettingsData?
            if (value == null) {
                value = com.bytedance.news.common.settings.internal.d.a(TutorSolutionSettingsProvider::class.java, mInstanceCreator).getDefault()
                iEnsure?.ensureNotReachHere("value == null ${key}")
            }
        } else synchronized(mCachedSettings) {
            val storage = mStorage
            var item: TutorSolutionSettingsData?
            if (storage != null && storage.b(key)) {
                val stringValue = storage.a(key)
                val parser = com.bytedance.news.common.settings.internal.d.a(TutorSolutionSettingsParser::class.java, mInstanceCreator)
                try {
                    item = parser.parse(stringValue)
                } catch (t : Exception) {
                    item = com.bytedance.news.common.settings.internal.d.a(TutorSolutionSettingsProvider::class.java, mInstanceCreator).getDefault()
                    iEnsure?.ensureNotReachHere(t, "gson from json error" + stringValue)
                    t.printStackTrace()
                }
            } else {
                item = com.bytedance.news.common.settings.internal.d.a(TutorSolutionSettingsProvider::class.java, mInstanceCreator).getDefault()
            }
            // A null item gets a replacement default that stays uncached, so the next call goes
            // through storage and the parser again.
            if (item == null) {
                value = com.bytedance.news.common.settings.internal.d.a(TutorSolutionSettingsProvider::class.java, mInstanceCreator).getDefault()
                iEnsure?.ensureNotReachHere("value == null key = ${key}")
            } else {
                mCachedSettings[key] = item
                value = item
            }
        }
        MethodCollector.o(2665)
        return value
    }

    /**
     * May fetch an update on its own when given null, then applies whichever update it has to
     * storage and to the cache.
     */
    override fun updateSettings(settingsUpdate: com.bytedance.news.common.settings.api.e?) {
        MethodCollector.i(2773)
        val localSettingsStore = com.bytedance.news.common.settings.internal.h.a(com.bytedance.news.common.settings.internal.b_2.b())

        var update = settingsUpdate
        if (update == null) { // start 未传入更新时判断是否需要重新获取
            // A fetch happens when localSettingsStore.c for this class key returns anything other
            // than -158234177, and that constant is then passed to localSettingsStore.a.
            if (-158234177 !=
                localSettingsStore.c(
                    "tutor_solution_config_com.bytedance.edu.tutor.settings.TutorSolutionSettings"
                )) {
                update = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("")
                try {
                    // If a_2.b() returns true, a is called only for a non-null fetch; when it
                    // returns false, a is called whatever the fetch returned.
                    if (com.bytedance.news.common.settings.api.b.a_2.b()) {
                        update?.let {
                            localSettingsStore.a("tutor_solution_config_com.bytedance.edu.tutor.settings.TutorSolutionSettings", -158234177)
                        }
                    } else {
                        localSettingsStore.a("tutor_solution_config_com.bytedance.edu.tutor.settings.TutorSolutionSettings", -158234177)
                    }
                } catch (throwable: Throwable) {
                    // If an exception is thrown, a non-null fetch still has the constant passed to
                    // a, the error goes to iEnsure, and the fetched update is applied below.
                    update?.let {
                        localSettingsStore.a("tutor_solution_config_com.bytedance.edu.tutor.settings.TutorSolutionSettings", -158234177)
                    }
                    iEnsure?.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error")
                }
            } else {
                // With c already matching, a fetch still occurs when localSettingsStore.c(key, "")
                // returns true. It also occurs when a_2.b() returns true and e(key) returns false,
                // after which d(key) is called.
                if (localSettingsStore.c("tutor_solution_config_com.bytedance.edu.tutor.settings.TutorSolutionSettings", "")) {
                    update = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("")
                } else {
                    try {
                        if (update == null && com.bytedance.news.common.settings.api.b.a_2.b()) {
                            if (!localSettingsStore.e("tutor_solution_config_com.bytedance.edu.tutor.settings.TutorSolutionSettings")) {
                                update = com.bytedance.news.common.settings.internal.f.a(com.bytedance.news.common.settings.internal.b_2.b()).a("")
                                localSettingsStore.d("tutor_solution_config_com.bytedance.edu.tutor.settings.TutorSolutionSettings")
                            }
                        }
                    } catch (throwable: Throwable) {
                        iEnsure?.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error")
                    }
                }
            }
        } // end 未传入更新时判断是否需要重新获取

        val storage = mStorage
        // Both an update and storage are required; otherwise neither storage nor the cached object
        // changes.
        if (update != null && storage != null) {
            val data = update.a
            // The string is passed to storage and the cache entry dropped only when the update
            // holds this key, under the lock the getter uses.
            if (data != null && data.has("tutor_solution_config")) synchronized(mCachedSettings) {
                storage.a("tutor_solution_config", data.optString("tutor_solution_config"))
                mCachedSettings.remove("tutor_solution_config")
            }
            // Every applied update reaches these two calls, even without the key, and update.c
            // goes to localSettingsStore.b under the class key.
            storage.a()
            localSettingsStore.b("tutor_solution_config_com.bytedance.edu.tutor.settings.TutorSolutionSettings", update.c)
        }
        MethodCollector.o(2773)
    }
}
