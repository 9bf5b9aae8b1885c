/*
 * Backs RiskInterceptSettings. getConfig serves the parsed config for "risk_intercept_settings",
 * and updateSettings refreshes the raw JSON behind it. getConfig reads mCachedSettings without
 * locking. On a miss, it parses the stored JSON under a lock on mCachedSettings and falls back to
 * a factory default. Given no update, updateSettings asks the local settings store whether to
 * fetch one. It then writes the new JSON and drops the cached config under the same lock, so the
 * next getConfig parses it.
 */
package com.bytedance.edu.tutor.control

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

class `RiskInterceptSettings$$Impl`(private var mStorage: ISettingsStorage?) : RiskInterceptSettings {
    private val mStickySettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()
    private val mTransientSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()
    /**
     * Holds parsed configs by key. A ConcurrentHashMap holds no null values. Its monitor also
     * guards getConfig's read-parse-cache sequence against updateSettings.
     */
    private val mCachedSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()
    /**
     * Lets SettingsInstanceFactory build the parser and factory classes named here. Any other
     * class yields null.
     */
    private val mInstanceCreator = object : SettingsInstanceCreator {
        override fun <T> create(clazz: Class<T>?): T? {
            return when (clazz) {
                com.bytedance.edu.tutor.control.RiskInterceptConfigFactory::class.java -> com.bytedance.edu.tutor.control.RiskInterceptConfigFactory() as T?
                com.bytedance.edu.tutor.control.RiskInterceptConfigParser::class.java -> com.bytedance.edu.tutor.control.RiskInterceptConfigParser() as T?
                else -> null
            }
        }
    }
    private val mExposedManager: SettingsExposedManager =SettingsExposedManager.getInstance(SettingsEnvironment.getContext())
    private var iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    override fun getConfig(): RiskInterceptSettingsConfig {
        var value: RiskInterceptSettingsConfig?
        val key = "risk_intercept_settings"
        mExposedManager.markExposed(key)
        // The read is reported, with its time and thread name, only when SettingsExposedManager
        // asks for access reports.
        if (SettingsExposedManager.shouldReportAccess(key)) {
            iEnsure?.ensureNotReachHere("get settings key = $key time = ${
                SettingsExposedManager.currentTime()
            } thread name = ${
                Thread.currentThread().name
            }")
        }
        // Fast path, taken without the lock. updateSettings may remove the entry between
        // containsKey and get. A null read then gets a new default that is not cached.
        if (mCachedSettings.containsKey(key)) {
            value = mCachedSettings[key] as RiskInterceptSettingsConfig?
            if (value == null) {
                value = SettingsInstanceFactory.obtain(RiskInterceptConfigFactory::class.java,mInstanceCreator).create()
                iEnsure?.ensureNotReachHere("value == null $key")
            }
        } else synchronized(mCachedSettings) {
            // The slow path uses the stored JSON if present, else a default. For example,
            // malformed JSON that makes the parser throw is reported and replaced by a default.
            // That default is cached until the next update removes it.
            if (null != mStorage && mStorage!!.contains(key)) {
                val json = mStorage!!.getString(key)
                val parser = SettingsInstanceFactory.obtain(RiskInterceptConfigParser::class.java, mInstanceCreator)
                value = try {
                    parser.parse(json)
                } catch (e: Exception) {
                    val factory = SettingsInstanceFactory.obtain(RiskInterceptConfigFactory::class.java, mInstanceCreator)
                    iEnsure?.ensureNotReachHere(e, "gson from json error$json")
                    e.printStackTrace()
                    factory.create()
                }
            } else {
                val factory = SettingsInstanceFactory.obtain(RiskInterceptConfigFactory::class.java, mInstanceCreator)
                value = factory.create()
            }
            // A null from the parser, such as a null stored string, gets a default that is not
            // cached, so the next call reads storage again.
            if (value != null) {
                mCachedSettings[key] = value
            } else {
                val factory = SettingsInstanceFactory.obtain(RiskInterceptConfigFactory::class.java, mInstanceCreator)
                value = factory.create()
                iEnsure?.ensureNotReachHere("value == null key = $key")
            }
        }
        // Every branch above leaves value set from the cache, the parser or the factory.
        return value!!
    }

    override fun updateSettings(settingsUpdate: SettingsUpdate?) {
        // A non-null settingsUpdate skips all the fetch decisions below and is applied directly.
        var update = settingsUpdate
        val localSettingsStore = LocalSettingsStore.getInstance(SettingsEnvironment.getContext())
        if (update == null) {
            // A stored version other than this constant triggers a fetch. The constant is then
            // recorded. When isUseOneSpForAppSettingsStatic is true, it is recorded only if the
            // fetch returned an update. If that check throws, it is still recorded when an update
            // came back.
            if (-3900816 != localSettingsStore.getSettingsVersion(
                            "risk_intercept_settings_com.bytedance.edu.tutor.control.RiskInterceptSettings")
            ) {
                update = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).fetch("")
                try {
                    if (SettingsExposedManager.isUseOneSpForAppSettingsStatic()) {
                        if (update != null) {
                            localSettingsStore.setSettingsVersion("risk_intercept_settings_com.bytedance.edu.tutor.control.RiskInterceptSettings", -3900816)
                        }
                    } else {
                        localSettingsStore.setSettingsVersion("risk_intercept_settings_com.bytedance.edu.tutor.control.RiskInterceptSettings", -3900816)
                    }
                } catch (e: Throwable) {
                    if (update != null) {
                        localSettingsStore.setSettingsVersion("risk_intercept_settings_com.bytedance.edu.tutor.control.RiskInterceptSettings", -3900816)
                    }
                    iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (localSettingsStore.needsRefresh(
                            "risk_intercept_settings_com.bytedance.edu.tutor.control.RiskInterceptSettings",
                            "")
            ) {
                // With the version current, a fetch happens when the store reports a refresh is
                // due. Otherwise, when isUseOneSpForAppSettingsStatic is true, it happens once,
                // until the key is marked migrated.
                update = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).fetch("")
            } else {
                try {
                    if (update == null && SettingsExposedManager.isUseOneSpForAppSettingsStatic()) {
                        if (!localSettingsStore.hasMigrated(
                                        "risk_intercept_settings_com.bytedance.edu.tutor.control.RiskInterceptSettings")
                        ) {
                            update = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).fetch("")
                            localSettingsStore.markMigrated("risk_intercept_settings_com.bytedance.edu.tutor.control.RiskInterceptSettings")
                        }
                    }
                } catch (e2: Throwable) {
                    iEnsure?.ensureNotReachHere(e2, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }
        val storage= mStorage
        if (null != update && null != storage) {
            val jsonObject: JSONObject? = update.settingsData
            // Writing the JSON and removing the cached config under the lock keeps a concurrent
            // getConfig slow path from caching the old value after the write.
            if (jsonObject != null && jsonObject.has("risk_intercept_settings")) synchronized(mCachedSettings) {
                storage.putString("risk_intercept_settings", jsonObject.optString("risk_intercept_settings"))
                mCachedSettings.remove("risk_intercept_settings")
            }
            // Storage is applied and the token saved even when the update has no entry for this
            // key.
            storage.apply()
            localSettingsStore.saveToken("risk_intercept_settings_com.bytedance.edu.tutor.control.RiskInterceptSettings",update.token)
        }
    }

    companion object {
        private val GSON = Gson()
    }

}
