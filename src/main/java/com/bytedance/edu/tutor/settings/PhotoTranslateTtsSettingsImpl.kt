/*
 * Implements PhotoTranslateTtsSettings by reading one JSON value from an ISettingsStorage, parsing
 * it with Gson into PhotoTranslateTtsConfig and caching the result in mCachedSettings.
 * updateSettings writes fresh JSON for the key into storage and removes the cached entry, so the
 * next read parses again. When no update is passed, updateSettings decides from a stored version
 * record whether to fetch settings itself. Missing values and parse failures fall back to a
 * default built through PhotoTranslateTtsConfigFactory.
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

class `PhotoTranslateTtsSettings$$Impl` : PhotoTranslateTtsSettings {

    private var mStorage: ISettingsStorage? = null
    private val mStickySettings = ConcurrentHashMap<String, Any>()
    private val mTransientSettings = ConcurrentHashMap<String, Any>()
    /**
     * Holds the parsed config per key; an entry is added after a read produces a value and removed
     * when updateSettings stores new JSON for that key.
     */
    private val mCachedSettings = ConcurrentHashMap<String, Any>()

    constructor(storage: ISettingsStorage?) {
        mStorage = storage
    }

    /**
     * Supplies instances to SettingsInstanceFactory: only PhotoTranslateTtsConfigFactory is
     * created, any other requested class yields null.
     */
    private val mInstanceCreator = object : SettingsInstanceCreator {
        override fun <T> create(c: Class<T>?): T? {
            return when (c) {
                PhotoTranslateTtsConfigFactory::class.java -> {
                    PhotoTranslateTtsConfigFactory() as? T
                }
                else -> null
            }
        }
    }

    override fun getPhotoTranslateTtsConfig(): PhotoTranslateTtsConfig {
        val key = "tutor_photo_trans_tts_filter"
        // Records this read with the exposed manager; if the key then counts as accessed, an
        // ensure report with the time and thread name is raised before the value is returned.
        mExposedManager.markAccess(key);
        if (SettingsExposedManager.isAccessed(key)) {
            iEnsure?.ensureNotReachHere("get settings key = $key time = ${SettingsExposedManager.currentTime()} thread name = ${Thread.currentThread().name}")
        }

        var settingsValue: Any? = null
        // On a cache hit, a null value falls back to the factory default and is reported, and the
        // cache is not refilled.
        if (mCachedSettings.containsKey(key)) {
            mCachedSettings[key]?.also {
                settingsValue = it
            } ?: kotlin.run {
                settingsValue = SettingsInstanceFactory.of(PhotoTranslateTtsConfigFactory::class.java, mInstanceCreator).createDefault()
                iEnsure?.ensureNotReachHere("value == null $key")
            }
        } else {
            val storage = mStorage
            // On a cache miss, JSON is read from storage when the key is present; malformed JSON
            // yields the default plus a report, while an absent key yields the default silently.
            if (storage != null && storage.contains(key)) {
                val json = storage.getString(key)
                try {
                    val typeRef = object : TypeToken<PhotoTranslateTtsConfig>() {}.type
                    settingsValue = GSON.fromJson<PhotoTranslateTtsConfig>(json, typeRef)
                } catch (e: Exception) {
                    settingsValue = SettingsInstanceFactory.of(PhotoTranslateTtsConfigFactory::class.java, mInstanceCreator).createDefault()
                    iEnsure?.ensureNotReachHere(e, "gson from json error$json")
                    e.printStackTrace()
                }
            } else {
                settingsValue = SettingsInstanceFactory.of(PhotoTranslateTtsConfigFactory::class.java, mInstanceCreator).createDefault()
            }
            // A parsed or default value is cached, so later reads skip storage; if Gson returned
            // null, a fresh default is used instead and is not cached.
            settingsValue?.also {
                mCachedSettings.put(key, it)
            } ?: run {
                settingsValue = SettingsInstanceFactory.of(PhotoTranslateTtsConfigFactory::class.java, mInstanceCreator).createDefault()
                iEnsure?.ensureNotReachHere("value == null key = $key")
            }
        }
        return settingsValue as PhotoTranslateTtsConfig
    }

    /**
     * Applies a settings update; with a null update it may fetch one itself, depending on the
     * version recorded under versionKey.
     */
    override fun updateSettings(update: SettingsUpdate?) {
        var data = update

        val key = "tutor_photo_trans_tts_filter"
        val versionKey = "tutor_photo_trans_tts_filter_com.bytedance.edu.tutor.settings.PhotoTranslateTtsSettings"
        val localSettings = LocalSettingsStore.create(SettingsEnvironment.current())
        if (data == null) {
            // 本地记录的版本号与当前不同时重新读取配置
            if (-581844271 != localSettings.getVersion(versionKey)) {
                data = SettingsFetcher.create(SettingsEnvironment.current()).fetch("")
                try {
                    if (SettingsExposedManager.enabled()) {
                        if (data != null) {
                            localSettings.setVersion(versionKey, -581844271)
                        }
                    } else {
                        localSettings.setVersion(versionKey, -581844271)
                    }
                } catch (throwable: Throwable) {
                    // If the enabled check throws, the version is still recorded after a fetch
                    // that returned data.
                    if (data != null) {
                        localSettings.setVersion(versionKey, -581844271)
                    }
                    iEnsure?.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (localSettings.hasValue(versionKey, "")) {
                data = SettingsFetcher.create(SettingsEnvironment.current()).fetch("")
            } else {
                try {
                    // Otherwise it fetches at most once per versionKey, and only with exposure
                    // tracking enabled; markChecked stops repeat fetches.
                    if (data == null && SettingsExposedManager.enabled()
                            && !localSettings.isChecked(versionKey)) {
                        data = SettingsFetcher.create(SettingsEnvironment.current()).fetch("")
                        localSettings.markChecked(versionKey)
                    }
                } catch (throwable: Throwable) {
                    iEnsure?.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error" )
                }
            }
        }

        // Nothing is written without both storage and data; the key's JSON is stored only when the
        // update contains it, and clearing the cache entry forces the next get to parse again.
        mStorage?.also { storage ->
            data?.also { settings ->
                settings.json?.also { jsonData ->
                    if (jsonData.has(key)) {
                        storage.putString(key, jsonData.optString(key))
                        mCachedSettings.remove(key)
                    }
                }
                // The storage commit and the saving of the raw payload under versionKey happen
                // even when the update lacked this key.
                storage.commit()
                localSettings.save(versionKey, settings.raw)
            }
        }
    }

    private var mExposedManager = SettingsExposedManager.create(SettingsEnvironment.current())

    companion object {
        // One Gson instance is shared by all instances of this class for parsing.
        private val GSON = Gson()
    }

    private var iEnsure: IEnsure? = IEnsureWrapper.getInstance()
}
