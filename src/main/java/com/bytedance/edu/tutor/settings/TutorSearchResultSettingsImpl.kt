/*
 * Backs the tutor_search_result_config setting with lazy parsing, caching and persistence. A read
 * takes the raw string from the ISettingsStorage given at construction, turns it into
 * TutorSearchResultSettingsData through the parser supplied by mInstanceCreator, and keeps the
 * result in mCachedSettings. A missing or unparsable value falls back to the provider's default.
 * updateSettings is the write path: it may fetch an update itself, copies the key's raw JSON
 * string into storage, evicts the cached object so the next read reparses it, commits, and records
 * the update's etag.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.ISettingsStorage
import com.bytedance.news.common.settings.api.SettingsUpdate
import com.bytedance.news.common.settings.api.exposed.SettingsExposedManager
import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.news.common.settings.internal.LocalSettingsStore
import com.bytedance.news.common.settings.internal.SettingsEnvironment
import com.bytedance.news.common.settings.internal.SettingsFetcher
import com.bytedance.news.common.settings.internal.SettingsInstanceCreator
import com.bytedance.news.common.settings.internal.SettingsInstanceFactory
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

class `TutorSearchResultSettings$$Impl`(mStorage: ISettingsStorage?) : TutorSearchResultSettings {
    private val mStickySettings = ConcurrentHashMap<String, Any>()
    private val mTransientSettings = ConcurrentHashMap<String, Any>()
    private val mCachedSettings = ConcurrentHashMap<String, Any>()
    /**
     * Gives SettingsInstanceFactory only this setting's provider and parser types, and any other
     * class yields null.
     */
    private val mInstanceCreator: SettingsInstanceCreator = object : SettingsInstanceCreator {
        @Suppress("UNCHECKED_CAST")
        override fun <T> create(cls: Class<T>): T? {
            if (cls == TutorSearchResultSettingsProvider::class.java) {
                return TutorSearchResultSettingsProvider() as T
            }
            if (cls == TutorSearchResultSettingsParser::class.java) {
                return TutorSearchResultSettingsParser() as T
            }
            return null
        }
    }
    private var mStorage: ISettingsStorage? = mStorage
    private var mExposedManager = SettingsExposedManager.create(SettingsEnvironment.getInstance())
    private var iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    /**
     * Each read first registers exposure of the key and reports through iEnsure when the exposed
     * manager marks it exposed, then serves the cached object or builds one.
     */
    override val settingsData: TutorSearchResultSettingsData? get() {
        var settingsData: TutorSearchResultSettingsData?
        mExposedManager.expose("tutor_search_result_config")
        if (SettingsExposedManager.isExposed("tutor_search_result_config")) {
            iEnsure?.ensureNotReachHere("get settings key = tutor_search_result_config time = " + SettingsExposedManager.getCurrentTime() + " thread name = " + Thread.currentThread().name)
        }
        if (mCachedSettings.containsKey("tutor_search_result_config")) {
            settingsData = mCachedSettings["tutor_search_result_config"] as TutorSearchResultSettingsData?
            if (settingsData == null) {
                settingsData = SettingsInstanceFactory.create(TutorSearchResultSettingsProvider::class.java, mInstanceCreator).getDefault()
                iEnsure?.ensureNotReachHere("value == null tutor_search_result_config")
            }
        } else {
            // On a cache miss with no storage or no stored string for the key, the provider
            // default is used and then cached.
            val iSettingsStorage = mStorage
            if (iSettingsStorage != null && iSettingsStorage.contains("tutor_search_result_config")) {
                val string = iSettingsStorage.getString("tutor_search_result_config")
                val tutorSearchResultSettingsParser = SettingsInstanceFactory.create(TutorSearchResultSettingsParser::class.java, mInstanceCreator)
                try {
                    settingsData = tutorSearchResultSettingsParser.parse(string)
                } catch (e2: Exception) {
                    settingsData = SettingsInstanceFactory.create(TutorSearchResultSettingsProvider::class.java, mInstanceCreator).getDefault()
                    iEnsure?.ensureNotReachHere(e2, "gson from json error$string")
                    e2.printStackTrace()
                }
            } else {
                settingsData = SettingsInstanceFactory.create(TutorSearchResultSettingsProvider::class.java, mInstanceCreator).getDefault()
            }
            // ConcurrentHashMap rejects null values, so only a non-null result is cached, and a
            // null result gets a fresh default on every read instead.
            if (settingsData != null) {
                mCachedSettings["tutor_search_result_config"] = settingsData
            } else {
                settingsData = SettingsInstanceFactory.create(TutorSearchResultSettingsProvider::class.java, mInstanceCreator).getDefault()
                iEnsure?.ensureNotReachHere("value == null key = tutor_search_result_config")
            }
        }
        return settingsData
    }

    /**
     * With a null argument, this uses the local store to decide whether to fetch settings itself,
     * then applies whatever update it holds.
     */
    override fun updateSettings(settingsUpdate: SettingsUpdate?) {
        var update = settingsUpdate
        val localSettingsStore = LocalSettingsStore.getInstance(SettingsEnvironment.getInstance())
        if (update == null) {
            // No update given: fetch locally saved settings when the stored version stamp differs
            if (253182134 != localSettingsStore.getInt("tutor_search_result_config_com.bytedance.edu.tutor.settings.TutorSearchResultSettings")) {
                update = SettingsFetcher.create(SettingsEnvironment.getInstance()).fetch("")
                try {
                    // The stamp is saved so that later calls take the other branches. When the
                    // exposed manager is enabled, it is saved only if the fetch returned
                    // something, so an empty fetch is retried on the next call.
                    if (SettingsExposedManager.isEnabled()) {
                        if (update != null) {
                            localSettingsStore.putInt("tutor_search_result_config_com.bytedance.edu.tutor.settings.TutorSearchResultSettings", 253182134)
                        }
                    } else {
                        localSettingsStore.putInt("tutor_search_result_config_com.bytedance.edu.tutor.settings.TutorSearchResultSettings", 253182134)
                    }
                } catch (th: Throwable) {
                    // On an error the stamp is still saved when an update was obtained, and that
                    // update is still applied below.
                    if (update != null) {
                        localSettingsStore.putInt("tutor_search_result_config_com.bytedance.edu.tutor.settings.TutorSearchResultSettings", 253182134)
                    }
                    iEnsure?.ensureNotReachHere(th, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (localSettingsStore.matchesSnapshot("tutor_search_result_config_com.bytedance.edu.tutor.settings.TutorSearchResultSettings", "")) {
                update = SettingsFetcher.create(SettingsEnvironment.getInstance()).fetch("")
            } else {
                try {
                    // Otherwise it fetches once while the exposed manager is enabled and the key
                    // is not yet migrated, and marking it migrated stops later fetches on this
                    // path.
                    if (update == null && SettingsExposedManager.isEnabled()
                            && !localSettingsStore.isMigrated("tutor_search_result_config_com.bytedance.edu.tutor.settings.TutorSearchResultSettings")) {
                        update = SettingsFetcher.create(SettingsEnvironment.getInstance()).fetch("")
                        localSettingsStore.markMigrated("tutor_search_result_config_com.bytedance.edu.tutor.settings.TutorSearchResultSettings")
                    }
                } catch (th: Throwable) {
                    iEnsure?.ensureNotReachHere(th, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }
        val iSettingsStorage = mStorage
        if (update != null && iSettingsStorage != null) {
            val json: JSONObject? = update.json
            // Only the key's raw JSON text is stored, and evicting the cache forces the next read
            // to reparse it. If the update lacks the key, the stored value and the cached object
            // stay as they were.
            if (json != null && json.has("tutor_search_result_config")) {
                iSettingsStorage.putString("tutor_search_result_config", json.optString("tutor_search_result_config"))
                mCachedSettings.remove("tutor_search_result_config")
            }
            // The commit and the etag snapshot happen even when the update did not carry this key.
            iSettingsStorage.commit()
            localSettingsStore.setSnapshot("tutor_search_result_config_com.bytedance.edu.tutor.settings.TutorSearchResultSettings", update.etag)
        }
    }

    companion object {
        private val GSON = Gson()
    }
}
