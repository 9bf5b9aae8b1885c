/*
 * Implements the settings contract for the "tutor_network_config" key. settingsData takes the
 * stored JSON, parses it through the converter, and falls back to the default provider when the
 * data is missing or fails to parse. It caches the result in mCachedSettings. updateSettings picks
 * which SettingsData to persist: the one passed in, or local cached data chosen by the stored
 * version, the token and migration flags. It writes the key's raw JSON to storage and evicts the
 * cached entry so the next read parses again, then commits and saves the token. Cache writes and
 * evictions run under a lock on mCachedSettings, and every read also marks the key as exposed.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.SettingsData
import com.bytedance.news.common.settings.api.SettingsStorage
import com.bytedance.news.common.settings.api.exposed.ExposedManager
import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.news.common.settings.internal.InstanceCache
import com.bytedance.news.common.settings.internal.InstanceCreator
import com.bytedance.news.common.settings.internal.LocalSettingsCache
import com.bytedance.news.common.settings.internal.SettingsConfig
import com.bytedance.news.common.settings.internal.SettingsMetaStore
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class `WeakNetworkStandardSettings$$Impl`(private var mStorage: SettingsStorage?) : WeakNetworkStandardSettings {

    companion object {
        private val GSON: Gson = Gson()
    }

    private val mStickySettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    private val mTransientSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    /**
     * Holds the parsed value for the key; updateSettings removes it whenever new JSON is stored.
     */
    private val mCachedSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    private val mExposedManager: ExposedManager = ExposedManager.getInstance(SettingsConfig.getContext())

    /**
     * May be null, so every report call checks it first.
     */
    private val iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    /**
     * Builds only the default provider and the converter; a request for any other class returns
     * null.
     */
    private val mInstanceCreator: InstanceCreator = (object : InstanceCreator {
        override fun <T> create(c: Class<T>): T? {
            if (c == WeakNetworkDefaultValueProvider::class.java) {
                return WeakNetworkDefaultValueProvider() as? T
            }
            return if (c == WeakNetworkStandardConverter::class.java) {
                WeakNetworkStandardConverter() as? T
            } else null
        }
    })

    override val settingsData: WeakNetworkStandardData?
        get() {
            mExposedManager.markExposed("tutor_network_config")
            // Reporting happens only when ExposedManager asks and an IEnsure exists; the value is
            // returned either way.
            if (ExposedManager.shouldReport("tutor_network_config") && iEnsure != null) {
                iEnsure.ensureNotReachHere("get settings key = tutor_network_config time = " + ExposedManager.getRecordTime() + " thread name = " + Thread.currentThread().name)
            }
            var value: WeakNetworkStandardData?
            if (mCachedSettings.containsKey("tutor_network_config")) {
                value = mCachedSettings["tutor_network_config"] as WeakNetworkStandardData?
                if (value == null) {
                    value = InstanceCache.obtain(WeakNetworkDefaultValueProvider::class.java, mInstanceCreator).create()
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere("value == null tutor_network_config")
                    }
                }
            } else synchronized(mCachedSettings) {
                val storage: SettingsStorage? = mStorage
                // With no storage or no stored key, the defaults are used.
                value = if (storage != null && storage.contains("tutor_network_config")) {
                    val json: String? = storage.getString("tutor_network_config")
                    val converter = InstanceCache.obtain(WeakNetworkStandardConverter::class.java, mInstanceCreator)
                    try {
                        converter.fromJson(json)
                    } catch (e: Exception) {
                        val fallback = InstanceCache.obtain(WeakNetworkDefaultValueProvider::class.java, mInstanceCreator).create()
                        if (iEnsure != null) {
                            iEnsure.ensureNotReachHere(e, "gson from json error$json")
                        }
                        e.printStackTrace()
                        fallback
                    }
                } else {
                    InstanceCache.obtain(WeakNetworkDefaultValueProvider::class.java, mInstanceCreator).create()
                }
                // Only non-null results are cached. A null falls back to the defaults uncached, so
                // the next read parses again.
                if (value != null) {
                    mCachedSettings["tutor_network_config"] = value
                } else {
                    value = InstanceCache.obtain(WeakNetworkDefaultValueProvider::class.java, mInstanceCreator).create()
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere("value == null key = tutor_network_config")
                    }
                }
            }
            return value
        }

    override fun updateSettings(settings: SettingsData?) {
        val sharedPrefsStorage: SettingsMetaStore = SettingsMetaStore.getInstance(SettingsConfig.getContext())
        var safeSettings: SettingsData? = settings
        // With no settings passed in, local cached data is loaded only when the version, token or
        // migration state calls for it.
        if (safeSettings == null) {
            // The stored version for this key differs from the constant, so local data is loaded
            // and the constant is recorded.
            if (1396816540 != sharedPrefsStorage.getVersion("tutor_network_config_com.bytedance.edu.tutor.settings.WeakNetworkStandardSettings")) {
                safeSettings = LocalSettingsCache.getInstance(SettingsConfig.getContext()).getLocalSettingsData("")
                try {
                    // In one-SP mode the version is recorded only once local data exists, so an
                    // empty load is retried on the next call. Otherwise it is recorded at once.
                    if (ExposedManager.isUseOneSpForAppSettings()) {
                        if (safeSettings != null) {
                            sharedPrefsStorage.setVersion("tutor_network_config_com.bytedance.edu.tutor.settings.WeakNetworkStandardSettings", 1396816540)
                        }
                    } else {
                        sharedPrefsStorage.setVersion("tutor_network_config_com.bytedance.edu.tutor.settings.WeakNetworkStandardSettings", 1396816540)
                    }
                } catch (t: Throwable) {
                    // If the mode check throws, the version is still recorded when local data was
                    // loaded.
                    if (safeSettings != null) {
                        sharedPrefsStorage.setVersion("tutor_network_config_com.bytedance.edu.tutor.settings.WeakNetworkStandardSettings", 1396816540)
                    }
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
                    }
                }
            } else if (sharedPrefsStorage.isTokenChanged("tutor_network_config_com.bytedance.edu.tutor.settings.WeakNetworkStandardSettings", "")) {
                safeSettings = LocalSettingsCache.getInstance(SettingsConfig.getContext()).getLocalSettingsData("")
            } else {
                try {
                    if (safeSettings == null && ExposedManager.isUseOneSpForAppSettings()) {
                        // One-time migration: local data is loaded only when this key is not yet
                        // marked migrated, and then the mark is set.
                        val hasData: Boolean = sharedPrefsStorage.isOneSpMigrated("tutor_network_config_com.bytedance.edu.tutor.settings.WeakNetworkStandardSettings")
                        if (!hasData) {
                            safeSettings = LocalSettingsCache.getInstance(SettingsConfig.getContext()).getLocalSettingsData("")
                            sharedPrefsStorage.setOneSpMigrated("tutor_network_config_com.bytedance.edu.tutor.settings.WeakNetworkStandardSettings")
                        }
                    }
                } catch (t: Throwable) {
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
                    }
                }
            }
        }
        val storage: SettingsStorage? = mStorage
        // Nothing is written when no settings were resolved or no storage was given.
        if (safeSettings != null && storage != null) {
            val all: JSONObject? = safeSettings.appSettings
            // Storage and the cache change only when the payload contains the key.
            if (all != null && all.has("tutor_network_config")) synchronized(mCachedSettings) {
                // Stores the raw JSON string, so parsing waits until the next settingsData read.
                // Evicting the entry under the same lock as the read path means that read parses
                // the new value.
                storage.putString("tutor_network_config", safeSettings.appSettings.optString("tutor_network_config"))
                mCachedSettings.remove("tutor_network_config")
            }
            // The commit and the token save happen even when the payload lacked the key.
            storage.commit()
            sharedPrefsStorage.setToken("tutor_network_config_com.bytedance.edu.tutor.settings.WeakNetworkStandardSettings", safeSettings.token)
        }
    }
}
