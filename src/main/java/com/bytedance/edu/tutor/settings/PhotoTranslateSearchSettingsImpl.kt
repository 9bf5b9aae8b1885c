/*
 * Serves the tutor_photo_trans_config setting as a PhotoTranslateConfig. The value comes from the
 * JSON string in an ISettingsStorage and is parsed with Gson. The parsed object is kept in
 * mCachedSettings, so later reads skip storage. A missing key, a missing storage, or JSON that
 * fails to parse all produce a factory default instead. updateSettings writes a newer JSON string
 * into storage, drops the cached object so the next read parses it again, and saves the snapshot
 * token. The two methods are linked only through mCachedSettings and the storage.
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
import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap

class `PhotoTranslateSearchSettings$$Impl`(private val mStorage: ISettingsStorage?) :
    PhotoTranslateSearchSettings {
    private val mStickySettings = ConcurrentHashMap<String, Any>()
    private val mTransientSettings = ConcurrentHashMap<String, Any>()
    /**
     * Parsed config keyed by the settings key. It is filled on the first read and removed by
     * updateSettings when new JSON arrives. ConcurrentHashMap rejects null values, so a null
     * config is never stored here.
     */
    private val mCachedSettings = ConcurrentHashMap<String, Any>()

    /**
     * Builds only PhotoTranslateConfigFactory; any other class gives null. It is passed to
     * SettingsInstanceFactory.obtain every time a default config is needed.
     */
    private val mInstanceCreator: SettingsInstanceCreator = object : SettingsInstanceCreator {
        override fun <T : Any?> create(c: Class<T>?): T? {
            return if (c === PhotoTranslateConfigFactory::class.java) {
                PhotoTranslateConfigFactory() as T?
            } else null
        }
    }
    private val mExposedManager: SettingsExposedManager

    init {
        mExposedManager = SettingsExposedManager.getInstance(SettingsEnvironment.getContext())
    }

    /**
     * May be null; every report below uses ?. so reporting is simply skipped then.
     */
    private val iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    /**
     * Resolves the value in order: the cache, then the stored JSON, then the factory default.
     * Every failure path still returns a default and only reports the problem.
     */
    override fun getPhotoTranslateConfig(): PhotoTranslateConfig? {
        mExposedManager.markExposed("tutor_photo_trans_config")
        // When access checking is on, each read reports the key, the time and the thread, but the
        // read still goes ahead.
        if (SettingsExposedManager.needCheckAccess("tutor_photo_trans_config")) {
            iEnsure?.ensureNotReachHere("get settings key = tutor_photo_trans_config time = " + SettingsExposedManager.getTime() + " thread name = " + Thread.currentThread().name)
        }
        var result: PhotoTranslateConfig?
        if (mCachedSettings.containsKey("tutor_photo_trans_config")) {
            result = mCachedSettings["tutor_photo_trans_config"] as PhotoTranslateConfig?
            if (result == null) {
                result = SettingsInstanceFactory.obtain(
                    PhotoTranslateConfigFactory::class.java,
                    mInstanceCreator
                ).createDefault()
                iEnsure?.ensureNotReachHere("value == null tutor_photo_trans_config")
            }
        } else {
            if (mStorage != null && mStorage.contains("tutor_photo_trans_config")) {
                val content = mStorage.getString("tutor_photo_trans_config")
                result = try {
                    GSON.fromJson<PhotoTranslateConfig>(
                        content,
                        object : TypeToken<PhotoTranslateConfig?>() {}.type
                    )
                } catch (e: Exception) {
                    val temp = SettingsInstanceFactory.obtain(
                        PhotoTranslateConfigFactory::class.java,
                        mInstanceCreator,
                    ).createDefault()
                    iEnsure?.ensureNotReachHere(e, "gson from json error$content")
                    e.printStackTrace()
                    temp
                }
            } else {
                // With no storage, or no stored key, the factory default is used and cached.
                result = SettingsInstanceFactory.obtain(
                    PhotoTranslateConfigFactory::class.java,
                    mInstanceCreator
                )
                    .createDefault()
            }
            if (result != null) {
                mCachedSettings["tutor_photo_trans_config"] = result
            } else {
                result = SettingsInstanceFactory.obtain(
                    PhotoTranslateConfigFactory::class.java,
                    mInstanceCreator
                ).createDefault()
                iEnsure?.ensureNotReachHere("value == null key = tutor_photo_trans_config")
            }
        }
        return result
    }

    /**
     * A non-null update is applied directly. For a null update the method decides whether to load
     * a snapshot itself, using an int and a migration mark kept in LocalSettingsStore under the
     * key joined with the interface name.
     */
    override fun updateSettings(settingsUpdate: SettingsUpdate?) {
        var snapshot = settingsUpdate
        val localSettings = LocalSettingsStore.getInstance(SettingsEnvironment.getContext())
        if (snapshot == null) {
            // If the stored int differs from the constant, a snapshot is loaded and the constant
            // stored. In one-SP mode the constant is written only if a snapshot came back, so a
            // failed load is tried again on the next call.
            if (-1018587825 != localSettings.getInt("tutor_photo_trans_config_com.bytedance.edu.tutor.settings.PhotoTranslateSearchSettings")) {
                snapshot = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).load("")
                try {
                    if (SettingsExposedManager.isUseOneSpForAppSettings()) {
                        if (snapshot != null) {
                            localSettings.putInt("tutor_photo_trans_config_com.bytedance.edu.tutor.settings.PhotoTranslateSearchSettings", -1018587825)
                        }
                    } else {
                        localSettings.putInt("tutor_photo_trans_config_com.bytedance.edu.tutor.settings.PhotoTranslateSearchSettings", -1018587825)
                    }
                } catch (t: Throwable) {
                    // If the mode check throws, the constant is still written when a snapshot
                    // exists, and the error is reported.
                    if (snapshot != null) {
                        localSettings.putInt("tutor_photo_trans_config_com.bytedance.edu.tutor.settings.PhotoTranslateSearchSettings", -1018587825)
                    }
                    iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
                }
            } else {
                // When the stored int already equals the constant, a match reported by
                // localSettings.matches forces a reload.
                if (localSettings.matches("tutor_photo_trans_config_com.bytedance.edu.tutor.settings.PhotoTranslateSearchSettings", "")) {
                    snapshot = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).load("")
                } else {
                    try {
                        if (snapshot == null) {
                            if (SettingsExposedManager.isUseOneSpForAppSettings()) {
                                // Otherwise, in one-SP mode, the snapshot is loaded once per key,
                                // and markMigrated stops it from loading again.
                                if (!localSettings.isMigrated("tutor_photo_trans_config_com.bytedance.edu.tutor.settings.PhotoTranslateSearchSettings")) {
                                    snapshot = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).load("")
                                    localSettings.markMigrated("tutor_photo_trans_config_com.bytedance.edu.tutor.settings.PhotoTranslateSearchSettings")
                                }
                            }
                        }
                    } catch (t: Throwable) {
                        iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
                    }
                }
            }
        }
        // Nothing is written without both a snapshot and a storage. If the JSON lacks this key,
        // the stored value and the cache are kept, but apply and the token write still run.
        if (snapshot != null && mStorage != null) {
            val json = snapshot.settingsJson
            if (json != null) {
                if (json.has("tutor_photo_trans_config")) {
                    // optString keeps the value as text; a JSON object becomes its JSON string,
                    // which getPhotoTranslateConfig parses later.
                    mStorage.putString("tutor_photo_trans_config", json.optString("tutor_photo_trans_config"))
                    // Dropping the cache makes the next getPhotoTranslateConfig parse the new
                    // string.
                    mCachedSettings.remove("tutor_photo_trans_config")
                }
            }
            mStorage.apply()
            localSettings.putToken(
                "tutor_photo_trans_config_com.bytedance.edu.tutor.settings.PhotoTranslateSearchSettings",
                snapshot.token
            )
        }
    }

    companion object {
        /**
         * One Gson instance is shared by all instances of this class for parsing.
         */
        private val GSON = Gson()
    }
}
