/*
 * Serves the app_performance_opt setting as a JatoConfigData value and stores updates to it.
 * getJatoConfig looks first in an in-memory cache, then parses the JSON string held in mStorage,
 * then falls back to the provider default, and caches any non-null result. updateSettings writes a
 * new JSON string for the key into mStorage, saves it, records the version and drops the cached
 * entry, so the next read parses the new string. mCachedSettings is the state both methods share:
 * a read made before any update caches the default, and that default stays until an update
 * carrying the key removes it.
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
 * mStorage may be null; reads then fall back to the provider default, and updateSettings stores
 * nothing.
 */
class `AppPerformanceSettings$$Impl`(private var mStorage: ISettingsStorage?) : AppPerformanceSettings {
    init {
        // This trace marker pairs with MethodCollector.o(2854) below; Kotlin runs init blocks and
        // property initializers in declaration order, so the span covers the fields between them.
        MethodCollector.i(2854)
    }

    private val mStickySettings: ConcurrentHashMap<String?, Any?> = ConcurrentHashMap<String?, Any?>()
    private val mTransientSettings: ConcurrentHashMap<String?, Any?> = ConcurrentHashMap<String?, Any?>()
    /**
     * Holds the parsed value under app_performance_opt. getJatoConfig fills it and updateSettings
     * clears it when new JSON arrives. ConcurrentHashMap rejects null values, so only non-null
     * results are put.
     */
    private val mCachedSettings: ConcurrentHashMap<String?, Any?> = ConcurrentHashMap<String?, Any?>()
    /**
     * Builds helpers by class: JatoConfigSettingsProvider supplies defaults and JatoConfigParser
     * parses JSON, and any other class gives null. Each SettingsInstanceFactory.create call below
     * passes this creator.
     */
    private val mInstanceCreator: SettingsInstanceCreator = object : SettingsInstanceCreator {
        override fun <T> create(c: Class<T>?): T? {
            return if (c == JatoConfigSettingsProvider::class.java) JatoConfigSettingsProvider() as T else if (c == JatoConfigParser::class.java) JatoConfigParser() as T else null
        }
    }
    private val mExposedManager: SettingsExposedManager = SettingsExposedManager.getInstance(SettingsEnvironment.getContext())
    /**
     * Every report goes through ?., so a null wrapper only silences the reports and never changes
     * a result.
     */
    private var iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    init {
        MethodCollector.o(2854)
    }

    override fun getJatoConfig(): JatoConfigData? {
        MethodCollector.i(2924)
        // The read is recorded first. If the manager then counts the key as exposed, the read is
        // reported with its time and thread name, and the returned value is unchanged.
        mExposedManager.expose("app_performance_opt")
        if (SettingsExposedManager.isExposed("app_performance_opt")) {
            iEnsure?.ensureNotReachHere("get settings key = app_performance_opt time = " + SettingsExposedManager.getTime() + " thread name = " + Thread.currentThread().getName())
        }
        // Sources are tried in order: cache, stored JSON, provider default. For example, a first
        // read with a JSON string stored for the key parses it, caches the object and returns it.
        // A second read returns that same object without parsing.
        val result: JatoConfigData?
        if (mCachedSettings.containsKey("app_performance_opt")) {
            val cached = mCachedSettings.get("app_performance_opt") as JatoConfigData?
            if (cached != null) {
                result = cached
            } else {
                // A cached entry that is null is answered with a fresh default, which is returned
                // without being cached, and the case is reported.
                result = SettingsInstanceFactory.create(
                    JatoConfigSettingsProvider::class.java,
                    mInstanceCreator
                ).getDefault()
                iEnsure?.ensureNotReachHere("value == null app_performance_opt")
            }
        } else {
            val defaultValue = mStorage
            // Stored JSON beats the default only when mStorage exists and contains the key.
            val value: JatoConfigData? = if (defaultValue != null && defaultValue.contains("app_performance_opt")) {
                val json = defaultValue.getString("app_performance_opt")
                val jsonParser =
                    SettingsInstanceFactory.create(JatoConfigParser::class.java, mInstanceCreator)
                try {
                    // Any Exception from parsing, such as malformed JSON, yields the default
                    // instead. The bad string goes into the report, the stack trace is printed,
                    // and the default is then cached below like a parsed value.
                    jsonParser.parse(json)
                } catch (ex: Exception) {
                    val fallback = SettingsInstanceFactory.create(
                        JatoConfigSettingsProvider::class.java,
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
                    JatoConfigSettingsProvider::class.java,
                    mInstanceCreator
                )
                provider.getDefault()
            }
            // Because the value is cached here, later writes to mStorage stay unseen by reads
            // until updateSettings removes this entry.
            if (value != null) {
                result = value
                mCachedSettings.put("app_performance_opt", value)
            } else {
                // When getDefault gave null, the provider is asked again and that result is
                // returned uncached, with a report.
                result = SettingsInstanceFactory.create(
                    JatoConfigSettingsProvider::class.java,
                    mInstanceCreator
                ).getDefault()
                iEnsure?.ensureNotReachHere("value == null key = app_performance_opt")
            }
        }
        MethodCollector.o(2924)
        return result
    }

    /**
     * A non-null argument is applied as is. With null, the method fetches an update itself, and
     * whether it does so depends on per-key state kept in LocalSettingsStore.
     */
    override fun updateSettings(update: SettingsUpdate?) {
        MethodCollector.i(3018)
        val localStore: LocalSettingsStore =
            LocalSettingsStore.getInstance(SettingsEnvironment.getContext())
        var settingsUpdate = update
        if (update == null) {
            // The stored state for this class's key is compared with a fixed marker. When they
            // differ, a fetch runs and the marker is written, so later null calls take the other
            // branches.
            if (-547306490 != localStore.getState("app_performance_opt_com.bytedance.edu.tutor.settings.AppPerformanceSettings")) {
                settingsUpdate =
                    SettingsFetcher.getInstance(SettingsEnvironment.getContext()).fetch("")
                try {
                    // In one-SP mode the marker is written only if the fetch returned an update,
                    // so an empty fetch is retried on the next null call. Otherwise the marker is
                    // written regardless.
                    if (SettingsExposedManager.isUseOneSp()) {
                        if (settingsUpdate != null) {
                            localStore.putState(
                                "app_performance_opt_com.bytedance.edu.tutor.settings.AppPerformanceSettings",
                                -547306490
                            )
                        }
                    } else {
                        localStore.putState(
                            "app_performance_opt_com.bytedance.edu.tutor.settings.AppPerformanceSettings",
                            -547306490
                        )
                    }
                } catch (throwable: Throwable) {
                    // If isUseOneSp throws, the marker is still written when an update came back
                    // and the error is reported. The fetched update is still applied below.
                    if (settingsUpdate != null) {
                        localStore.putState(
                            "app_performance_opt_com.bytedance.edu.tutor.settings.AppPerformanceSettings",
                            -547306490
                        )
                    }
                    iEnsure?.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (!localStore.hasValue(
                    "app_performance_opt_com.bytedance.edu.tutor.settings.AppPerformanceSettings",
                    ""
                )
            ) {
                // Reached with the marker set and hasValue returning false. In one-SP mode the key
                // is fetched once and then marked deleted, so later null calls skip the fetch.
                // Outside one-SP mode nothing is fetched and settingsUpdate stays null.
                if (settingsUpdate == null) {
                    try {
                        if (SettingsExposedManager.isUseOneSp()) {
                            if (!localStore.isDeleted("app_performance_opt_com.bytedance.edu.tutor.settings.AppPerformanceSettings")) {
                                settingsUpdate =
                                    SettingsFetcher.getInstance(SettingsEnvironment.getContext())
                                        .fetch("")
                                localStore.markDeleted("app_performance_opt_com.bytedance.edu.tutor.settings.AppPerformanceSettings")
                            }
                        }
                    } catch (throwable: Throwable) {
                        iEnsure?.ensureNotReachHere(throwable, "isUseOneSpForAppSettingsStatic error")
                    }
                }
            } else {
                // With the marker set and hasValue returning true, every null call fetches.
                settingsUpdate =
                    SettingsFetcher.getInstance(SettingsEnvironment.getContext()).fetch("")
            }
        }
        val settingsStorage = mStorage
        // Nothing is written when there is no update or no storage, and only this path records a
        // version.
        if (settingsUpdate != null && settingsStorage != null) {
            val json = settingsUpdate.json
            // Only JSON containing the key changes the stored string. For example,
            // {"app_performance_opt": {...}} stores the inner value's text and evicts the cached
            // value, so the next getJatoConfig parses it. An update without the key still saves
            // and records its version.
            if (json != null && json.has("app_performance_opt")) {
                settingsStorage.putString(
                    "app_performance_opt",
                    json.optString("app_performance_opt")
                )
                mCachedSettings.remove("app_performance_opt")
            }
            settingsStorage.save()
            localStore.putVersion(
                "app_performance_opt_com.bytedance.edu.tutor.settings.AppPerformanceSettings",
                settingsUpdate.version
            )
        }
        MethodCollector.o(3018)
    }

    companion object {
        private val GSON: Gson

        init {
            MethodCollector.i(3100)
            // Built once when the class is first loaded, inside its own matching trace pair.
            GSON = Gson()
            MethodCollector.o(3100)
        }
    }
}
