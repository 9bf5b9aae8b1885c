/*
 * Serves the photo-translate config setting: it reads the value lazily from a settings storage and
 * refreshes that storage when new settings data arrives. The getter checks an in-memory cache
 * first. On a miss, it parses the stored JSON string with Gson. If the key is absent, the string
 * won't parse, or the result is null, it falls back to a default built through the instance
 * creator. updateSettings, when given no data, uses a version stamp, an outdated check or a
 * migration flag to decide whether to load settings locally. It then writes the raw JSON string to
 * storage and evicts the cached object, so the next get parses it again.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import settingsdefault.PhotoTranslateConfigDefault
import java.util.concurrent.ConcurrentHashMap
import settingsmodel.SettingsData
import settingsmodel.SettingsStorage
import org.json.JSONObject
import settingsexposure.ExposedManager
import settingsinternal.GlobalConfig
import settingsinternal.InstanceCache
import settingsinternal.InstanceCreator
import settingsinternal.LocalSettingsLoader
import settingsinternal.SettingsMetaStore

class `PhotoTranslateSearchSettings$$Impl`(private val mStorage: SettingsStorage?) :
    PhotoTranslateSearchSettings {
    companion object {
        private val GSON = Gson()
    }

    private val mStickySettings = ConcurrentHashMap<String, Any>()
    private val mTransientSettings = ConcurrentHashMap<String, Any>()
    /**
     * Holds parsed values keyed by setting key; the getter fills it and updateSettings removes the
     * entry, both while synchronized on this map.
     */
    private val mCachedSettings = ConcurrentHashMap<String, Any>()

    /**
     * Supplies instances to InstanceCache; only PhotoTranslateConfigDefault is built, and any
     * other class yields null cast to T.
     */
    private val mInstanceCreator: InstanceCreator = object : InstanceCreator {
        @Suppress("UNCHECKED_CAST")
        override fun <T> create(type: Class<T>): T? {
            var t: Any? = null
            if (type === PhotoTranslateConfigDefault::class.java) {
                t = PhotoTranslateConfigDefault()
            }
            return t as T
        }
    }

    private val mExposedManager: ExposedManager = ExposedManager.getInstance(GlobalConfig.getContext())

    private val iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    override fun getPhotoTranslateConfig(): PhotoTranslateConfig {
        mExposedManager.markExposed("tutor_photo_trans_config")
        // Only reports when shouldReportGet allows it; the read carries on either way.
        if (ExposedManager.shouldReportGet("tutor_photo_trans_config")) {
            iEnsure?.ensureNotReachHere("get settings key = tutor_photo_trans_config time = " + ExposedManager.getTime()+
                    " thread name = " + Thread.currentThread().name)
        }
        // Fast path without the lock; the concurrent map makes this unlocked read valid.
        if (mCachedSettings.containsKey("tutor_photo_trans_config")) {
            val value = mCachedSettings["tutor_photo_trans_config"]
            if (value is PhotoTranslateConfig) {
                return value
            } else {
                val result = InstanceCache.get(
                    PhotoTranslateConfigDefault::class.java,
                    mInstanceCreator
                ).create()
                iEnsure?.ensureNotReachHere("value == null tutor_photo_trans_config")
                return result
            }
        } else synchronized(mCachedSettings) {
            var value: PhotoTranslateConfig? = null
            // A null storage makes hasValue null, which counts as absent and leads to the default.
            val hasValue = mStorage?.contains("tutor_photo_trans_config")
            if (hasValue == true) {
                val strValue = mStorage?.getString("tutor_photo_trans_config")
                try {
                    // A null stored string makes Gson return null rather than throw, which reaches
                    // the null branch below, where the default is returned but not cached.
                    value = GSON.fromJson<PhotoTranslateConfig>(
                        strValue,
                        object : TypeToken<PhotoTranslateConfig>() {

                        }.type
                    )
                } catch (e: Exception) {
                    // The default built after a parse error is cached at the end of this block, so
                    // the bad string isn't parsed again until the next update evicts it.
                    value = InstanceCache.get(
                        PhotoTranslateConfigDefault::class.java,
                        mInstanceCreator
                    ).create()
                    iEnsure?.ensureNotReachHere(e, "gson from json error$strValue")
                    e.printStackTrace()
                }
            } else {
                // A missing key also caches the default, so storage is read once per eviction.
                value = InstanceCache.get(
                    PhotoTranslateConfigDefault::class.java,
                    mInstanceCreator
                ).create()
            }
            if (value != null) {
                mCachedSettings["tutor_photo_trans_config"] = value!!
                return value
            } else {
                val result = InstanceCache.get(
                    PhotoTranslateConfigDefault::class.java,
                    mInstanceCreator
                ).create()
                iEnsure?.ensureNotReachHere("value == null key = tutor_photo_trans_config")
                return result
            }
        }
    }

    override fun updateSettings(settings: SettingsData?) {
        val spStore: SettingsMetaStore = SettingsMetaStore.getInstance(GlobalConfig.getContext())
        var tutorTeacher = settings

        if (tutorTeacher == null) {
            // Loads local settings only when the stored version for this key differs from this
            // constant, then stamps the constant, so the branch runs once per change of stamp.
            if (-1018587825
                != (
                    spStore.getVersion(
                        "tutor_photo_trans_config_com.bytedance.edu.tutor.settings.PhotoTranslateSearchSettings"
                    )
                    )
            ) {
                tutorTeacher = LocalSettingsLoader.getInstance(GlobalConfig.getContext()).load("")
                try {
                    // In one-storage mode the stamp is written only if loading returned data, so a
                    // null load is retried on the next call.
                    if (ExposedManager.isUseOneSpForAppSettingsStatic()) {
                        if (tutorTeacher != null) {
                            spStore.setVersion(
                                "tutor_photo_trans_config_com.bytedance.edu.tutor.settings.PhotoTranslateSearchSettings",
                                -1018587825
                            )
                        }
                    } else {
                        spStore.setVersion(
                            "tutor_photo_trans_config_com.bytedance.edu.tutor.settings.PhotoTranslateSearchSettings",
                            -1018587825
                        )
                    }
                } catch (e: Throwable) {
                    // If the mode check throws, the same rule applies: stamp only when data was
                    // loaded.
                    if (tutorTeacher != null) {
                        spStore.setVersion(
                            "tutor_photo_trans_config_com.bytedance.edu.tutor.settings.PhotoTranslateSearchSettings",
                            -1018587825
                        )
                    }
                    iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (spStore.isOutdated(
                    "tutor_photo_trans_config_com.bytedance.edu.tutor.settings.PhotoTranslateSearchSettings",
                    ""
                )
            ) {
                tutorTeacher = LocalSettingsLoader.getInstance(GlobalConfig.getContext()).load("")
            } else {
                try {
                    if (tutorTeacher == null) {
                        if (ExposedManager.isUseOneSpForAppSettingsStatic()) {
                            // In one-storage mode, loads local settings once and marks the key
                            // migrated so later calls skip the load.
                            if (!spStore.isMigrated(
                                    "tutor_photo_trans_config_com.bytedance.edu.tutor.settings.PhotoTranslateSearchSettings"
                                )
                            ) {
                                tutorTeacher = LocalSettingsLoader.getInstance(GlobalConfig.getContext()).load("")
                                spStore.setMigrated(
                                    "tutor_photo_trans_config_com.bytedance.edu.tutor.settings.PhotoTranslateSearchSettings"
                                )
                            }
                        }
                    }
                } catch (e: Throwable) {
                    iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }

        // Without data or storage nothing is written, and the token is not saved.
        if (tutorTeacher != null && mStorage != null) {
            val json: JSONObject? = tutorTeacher.getAppSettings()
            // Only a present key is copied, as its raw string; removing the cache entry under the
            // lock stops a getter from keeping the old parsed object.
            if (json != null && json.has("tutor_photo_trans_config")) synchronized(mCachedSettings) {
                val valueStr = json.optString("tutor_photo_trans_config")
                mStorage.putString("tutor_photo_trans_config", valueStr)
                mCachedSettings.remove("tutor_photo_trans_config")
            }
            // Applied and the token saved even when the key was absent from the app settings.
            mStorage.apply()
            spStore.saveToken(
                "tutor_photo_trans_config_com.bytedance.edu.tutor.settings.PhotoTranslateSearchSettings",
                tutorTeacher.getToken()
            )
        }
    }
}
