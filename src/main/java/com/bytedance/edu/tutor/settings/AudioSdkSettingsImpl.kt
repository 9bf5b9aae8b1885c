/*
 * Serves the tutor_audio setting as AudioSdkSettingsData and applies updates to it. The
 * settingsData getter returns the cached object if there is one. Otherwise it parses the JSON
 * string held in mStorage, or takes the provider default when no string is stored or parsing
 * fails, and caches any non-null result. updateSettings replaces the stored string when an update
 * carries tutor_audio, saves storage, records the version and evicts the cached object, so the
 * getter re-parses on its next call. Without that eviction, a value cached before the update,
 * including a default, would keep being returned.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.frameworks.apm.trace.MethodCollector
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

/**
 * A null mStorage makes every uncached read return the provider default, and it makes
 * updateSettings a no-op apart from any fetch.
 */
class `AudioSdkSettings$$Impl`(private var mStorage: ISettingsStorage?) : AudioSdkSettings {
    init {
        // This marker opens a trace span closed by MethodCollector.o(2862) after the field
        // initializers, which run in declaration order.
        MethodCollector.i(2862)
    }

    private val mStickySettings: ConcurrentHashMap<String?, Any?> = ConcurrentHashMap<String?, Any?>()
    private val mTransientSettings: ConcurrentHashMap<String?, Any?> = ConcurrentHashMap<String?, Any?>()
    /**
     * Maps tutor_audio to the last parsed or default value. Null is never stored, because
     * ConcurrentHashMap refuses null values.
     */
    private val mCachedSettings: ConcurrentHashMap<String?, Any?> = ConcurrentHashMap<String?, Any?>()
    /**
     * Supplies AudioSdkSettingsProvider for defaults and AudioSdkSettingsParser for JSON to
     * SettingsInstanceFactory. Any other class yields null.
     */
    private val mInstanceCreator: SettingsInstanceCreator = object : SettingsInstanceCreator {
        override fun <T> create(c: Class<T>?): T? {
            return if (c == AudioSdkSettingsProvider::class.java) AudioSdkSettingsProvider() as T else if (c == AudioSdkSettingsParser::class.java) AudioSdkSettingsParser() as T else null
        }
    }
    private val mExposedManager: SettingsExposedManager = SettingsExposedManager.getInstance(SettingsEnvironment.getContext())
    /**
     * Reports use ?., so with no wrapper they are skipped and results are unaffected.
     */
    private var iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    init {
        MethodCollector.o(2862)
    }

    override val settingsData: AudioSdkSettingsData? get() {
        MethodCollector.i(2966)
        // Marks the key as read. A key the manager counts as exposed triggers a report with time
        // and thread name, but the getter still returns normally.
        mExposedManager.expose("tutor_audio")
        if (SettingsExposedManager.isExposed("tutor_audio")) {
            iEnsure?.ensureNotReachHere("get settings key = tutor_audio time = " + SettingsExposedManager.getTime() + " thread name = " + Thread.currentThread().getName())
        }
        // For example, with {"useAudio":false} stored, the first call parses it, caches it and
        // returns useAudio false. Later calls return the cached object until an update evicts it.
        val result: AudioSdkSettingsData?
        if (mCachedSettings.containsKey("tutor_audio")) {
            val cached = mCachedSettings.get("tutor_audio") as AudioSdkSettingsData?
            if (cached != null) {
                result = cached
            } else {
                // A null cached entry is answered with a new default that is not cached, and the
                // event is reported.
                result = SettingsInstanceFactory.create(
                    AudioSdkSettingsProvider::class.java,
                    mInstanceCreator
                ).getDefault()
                iEnsure?.ensureNotReachHere("value == null tutor_audio")
            }
        } else {
            val defaultValue = mStorage
            // The stored string is used only if storage exists and contains tutor_audio; otherwise
            // the provider default is taken.
            val value: AudioSdkSettingsData? = if (defaultValue != null && defaultValue.contains("tutor_audio")) {
                val json = defaultValue.getString("tutor_audio")
                val jsonParser =
                    SettingsInstanceFactory.create(AudioSdkSettingsParser::class.java, mInstanceCreator)
                try {
                    // A parse failure of any Exception type returns the default, reports the
                    // offending JSON and prints the trace. That default is then cached like a
                    // parsed result.
                    jsonParser.parse(json)
                } catch (ex: Exception) {
                    val fallback = SettingsInstanceFactory.create(
                        AudioSdkSettingsProvider::class.java,
                        mInstanceCreator
                    ).getDefault()
                    iEnsure?.ensureNotReachHere(
                        ex,
                        "gson from json error$json"
                    )
                    ex.printStackTrace()
                    fallback
                }
            } else {
                val provider = SettingsInstanceFactory.create(
                    AudioSdkSettingsProvider::class.java,
                    mInstanceCreator
                )
                provider.getDefault()
            }
            // A non-null value is cached, so it survives until updateSettings removes it.
            if (value != null) {
                result = value
                mCachedSettings.put("tutor_audio", value)
            } else {
                // A null default leads to a second provider call; its result is returned uncached
                // and reported.
                result = SettingsInstanceFactory.create(
                    AudioSdkSettingsProvider::class.java,
                    mInstanceCreator
                ).getDefault()
                iEnsure?.ensureNotReachHere("value == null key = tutor_audio")
            }
        }
        MethodCollector.o(2966)
        return result
    }

    /**
     * An explicit update is applied directly. A null update means the method may fetch one, guided
     * by state kept in LocalSettingsStore under this class's key.
     */
    override fun updateSettings(update: SettingsUpdate?) {
        MethodCollector.i(3053)
        val localStore: LocalSettingsStore =
            LocalSettingsStore.getInstance(SettingsEnvironment.getContext())
        var settingsUpdate = update
        if (update == null) {
            // Until the stored state equals this marker, each null call fetches and then tries to
            // write the marker.
            if (-1928931955 != localStore.getState("tutor_audio_com.bytedance.edu.tutor.settings.AudioSdkSettings")) {
                settingsUpdate = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).fetch("")
                try {
                    // With one-SP on, the marker needs a non-null fetch result, so an empty fetch
                    // repeats next time. With it off, the marker is written anyway.
                    if (SettingsExposedManager.isUseOneSp()) {
                        if (settingsUpdate != null) {
                            localStore.putState(
                                "tutor_audio_com.bytedance.edu.tutor.settings.AudioSdkSettings",
                                -1928931955
                            )
                        }
                    } else {
                        localStore.putState(
                            "tutor_audio_com.bytedance.edu.tutor.settings.AudioSdkSettings",
                            -1928931955
                        )
                    }
                } catch (throwable: Throwable) {
                    // When the mode check throws, the marker is written only for a non-null fetch,
                    // and the error is reported. Any fetched update is still applied below.
                    if (settingsUpdate != null) {
                        localStore.putState(
                            "tutor_audio_com.bytedance.edu.tutor.settings.AudioSdkSettings",
                            -1928931955
                        )
                    }
                    iEnsure?.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (!localStore.hasValue(
                    "tutor_audio_com.bytedance.edu.tutor.settings.AudioSdkSettings",
                    ""
                )
            ) {
                // Marker set and hasValue false: in one-SP mode a single fetch runs before the key
                // is marked deleted, so later null calls skip it. Otherwise no fetch happens and
                // nothing is applied.
                if (settingsUpdate == null) {
                    try {
                        if (SettingsExposedManager.isUseOneSp()) {
                            if (!localStore.isDeleted("tutor_audio_com.bytedance.edu.tutor.settings.AudioSdkSettings")) {
                                settingsUpdate =
                                    SettingsFetcher.getInstance(SettingsEnvironment.getContext())
                                        .fetch("")
                                localStore.markDeleted("tutor_audio_com.bytedance.edu.tutor.settings.AudioSdkSettings")
                            }
                        }
                    } catch (throwable: Throwable) {
                        iEnsure?.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error")
                    }
                }
            } else {
                // Marker set and hasValue true: each null call fetches again.
                settingsUpdate =
                    SettingsFetcher.getInstance(SettingsEnvironment.getContext()).fetch("")
            }
        }
        val settingsStorage = mStorage
        // Writing requires both an update and storage, and the version is recorded only in this
        // block.
        if (settingsUpdate != null && settingsStorage != null) {
            val json = settingsUpdate.json
            // An update with tutor_audio overwrites the stored string with its text and evicts the
            // cache. One without it leaves the string as it was but is still saved and versioned.
            if (json != null && json.has("tutor_audio")) {
                settingsStorage.putString(
                    "tutor_audio",
                    json.optString("tutor_audio")
                )
                mCachedSettings.remove("tutor_audio")
            }
            settingsStorage.save()
            localStore.putVersion(
                "tutor_audio_com.bytedance.edu.tutor.settings.AudioSdkSettings",
                settingsUpdate.version
            )
        }
        MethodCollector.o(3053)
    }

    companion object {
        private val GSON: Gson

        init {
            MethodCollector.i(3133)
            // The instance is created once on class load, between its own trace markers.
            GSON = Gson()
            MethodCollector.o(3133)
        }
    }
}
