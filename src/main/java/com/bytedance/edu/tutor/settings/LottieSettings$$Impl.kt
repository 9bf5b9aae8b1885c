/*
 * Implements LottieSettings for one JSON setting, lottie_opt_switch, and serves it as a
 * LottieConfigData. updateSettings takes the key's raw string from a SettingsUpdate, or from
 * locally loaded settings when no update is given, writes it to mStorage and drops the cached
 * object. The next getConfig call then parses the stored string and caches the result. Defaults
 * from LottieConfigProvider fill in whenever the key is missing, unparsable or null. Both the
 * parse-and-cache step and the store-and-drop step lock mCachedSettings, so an update cannot run
 * in the middle of a parse.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.ISettingsStorage
import com.bytedance.news.common.settings.api.SettingsUpdate
import com.bytedance.news.common.settings.api.exposed.SettingsExposedManager
import com.bytedance.news.common.settings.internal.LocalSettingsStore
import com.bytedance.news.common.settings.internal.SettingsEnvironment
import com.bytedance.news.common.settings.internal.SettingsFetcher
import com.bytedance.news.common.settings.internal.SettingsInstanceCreator
import com.bytedance.news.common.settings.internal.SettingsInstanceFactory
import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson

import java.util.concurrent.ConcurrentHashMap

import org.json.JSONObject

/**
 * mStorage may be null. In that case getConfig returns the provider default and updateSettings
 * writes nothing to storage.
 */
class `LottieSettings$$Impl`(private val mStorage: ISettingsStorage?) : LottieSettings {
    private val mStickySettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()
    private val mTransientSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()
    /**
     * Holds at most the parsed lottie_opt_switch object. An entry means the stored string has been
     * parsed since the last update removed it.
     */
    private val mCachedSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap<String, Any>()
    private val mExposedManager: SettingsExposedManager = SettingsExposedManager.getInstance(SettingsEnvironment.getContext())
    /**
     * May be null; every report call checks for that first.
     */
    private val iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    override fun getConfig(): LottieConfigData {
        // Marks the read before any lookup, so cache hits are counted too.
        mExposedManager.markExposed("lottie_opt_switch")
        if (SettingsExposedManager.needReportAccess("lottie_opt_switch")) {
            iEnsure?.ensureNotReachHere(
                "get settings key = lottie_opt_switch time = " + SettingsExposedManager.currentTime() +
                        " thread name = " + Thread.currentThread().getName()
            )
        }
        var value: LottieConfigData? = null
        // A cache hit is served without taking the lock.
        if (mCachedSettings.containsKey("lottie_opt_switch")) {
            // ConcurrentHashMap holds no null values, so get returns null only if updateSettings
            // removed the entry after the containsKey check. The default is then returned without
            // being cached.
            value = mCachedSettings.get("lottie_opt_switch") as LottieConfigData?
            if (value == null) {
                value = SettingsInstanceFactory.obtain<LottieConfigProvider>(
                    LottieConfigProvider::class.java,
                    mInstanceCreator
                ).getDefault()
                iEnsure?.ensureNotReachHere("value == null lottie_opt_switch")
            }
        } else synchronized(mCachedSettings) {
            // On a cache miss, parsing runs under the same lock that updateSettings holds while it
            // replaces the string and removes the cache entry.
            if (mStorage != null && mStorage.contains("lottie_opt_switch")) {
                val fromSp: String? = mStorage.getString("lottie_opt_switch")
                // The factory builds a LottieConfigParser through mInstanceCreator.
                val solutionParser: LottieConfigParser = SettingsInstanceFactory.obtain<LottieConfigParser>(
                    LottieConfigParser::class.java,
                    mInstanceCreator
                )
                try {
                    value = solutionParser.parse(fromSp)
                } catch (cause: Exception) {
                    // A malformed string yields the default, which is cached below. The bad string
                    // is not parsed again until an update removes the cache entry.
                    value = SettingsInstanceFactory.obtain<LottieConfigProvider>(
                        LottieConfigProvider::class.java,
                        mInstanceCreator
                    ).getDefault()
                    if (iEnsure != null) {
                        iEnsure.ensureNotReachHere(cause, "gson from json error$fromSp")
                    }
                    cause.printStackTrace()
                }
            } else {
                // With no storage or no stored key, the default is cached as well.
                value = SettingsInstanceFactory.obtain<LottieConfigProvider>(
                    LottieConfigProvider::class.java,
                    mInstanceCreator
                ).getDefault()
            }
            // Only non-null results are cached. A null result from parse is replaced by the
            // default, which is reported and left uncached.
            if (value != null) {
                mCachedSettings.put("lottie_opt_switch", value)
            } else {
                value = SettingsInstanceFactory.obtain<LottieConfigProvider>(
                    LottieConfigProvider::class.java,
                    mInstanceCreator
                ).getDefault()
                iEnsure?.ensureNotReachHere("value == null key = lottie_opt_switch")
            }
        }
        // Each branch assigns the provider default wherever value would otherwise be null, so !!
        // throws only if getDefault itself returns null.
        return value!!
    }

    /**
     * A null update means loading from local settings. The source is chosen by the version, token
     * and loaded flag that LocalSettingsStore keeps under the key
     * lottie_opt_switch_com.bytedance.edu.tutor.settings.LottieSettings.
     */
    override fun updateSettings(update: SettingsUpdate?) {
        var value: SettingsUpdate? = update
        val localSettingsStore: LocalSettingsStore = LocalSettingsStore.getInstance(SettingsEnvironment.getContext())
        // Without an update, fall back to the locally stored settings when this class has not been loaded yet
        if (value == null) {
            // If the stored version differs from this constant, local settings are loaded and the
            // constant is recorded. In one-SP mode it is recorded only when local settings were
            // found, so a null load is retried on the next call.
            if (1271087840 != localSettingsStore.getVersion("lottie_opt_switch_com.bytedance.edu.tutor.settings.LottieSettings")) {
                value = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).loadLocalSettings("")
                try {
                    if (SettingsExposedManager.isUseOneSpForAppSettings()) {
                        if (value != null) {
                            localSettingsStore.setVersion("lottie_opt_switch_com.bytedance.edu.tutor.settings.LottieSettings", 1271087840)
                        }
                    } else {
                        localSettingsStore.setVersion("lottie_opt_switch_com.bytedance.edu.tutor.settings.LottieSettings", 1271087840)
                    }
                } catch (t: Throwable) {
                    // If the mode check throws, the version is still recorded, but only when local
                    // settings were found.
                    if (value != null) {
                        localSettingsStore.setVersion("lottie_opt_switch_com.bytedance.edu.tutor.settings.LottieSettings", 1271087840)
                    }
                    iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
                }
            } else if (localSettingsStore.matchesToken("lottie_opt_switch_com.bytedance.edu.tutor.settings.LottieSettings", "")) {
                value = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).loadLocalSettings("")
            } else {
                try {
                    // Otherwise, in one-SP mode, local settings are loaded once and the key is
                    // marked loaded, so later null updates skip this step.
                    if (value == null && SettingsExposedManager.isUseOneSpForAppSettings() && !localSettingsStore.hasLoaded("lottie_opt_switch_com.bytedance.edu.tutor.settings.LottieSettings")) {
                        value = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).loadLocalSettings("")
                        localSettingsStore.markLoaded("lottie_opt_switch_com.bytedance.edu.tutor.settings.LottieSettings")
                    }
                } catch (t2: Throwable) {
                    iEnsure?.ensureNotReachHere(t2, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }
        // Nothing is persisted unless there is both an update and a storage.
        if (value != null && mStorage != null) {
            val temp: JSONObject? = value.settingsData
            if (temp != null) {
                // If the update lacks lottie_opt_switch, the stored string and the cache stay
                // unchanged.
                if (temp.has("lottie_opt_switch")) synchronized(mCachedSettings) {
                    mStorage.putString("lottie_opt_switch", temp.optString("lottie_opt_switch"))
                    // Dropping the entry in the same locked step makes the next getConfig parse
                    // the new string.
                    mCachedSettings.remove("lottie_opt_switch")
                }
            }
            // Runs whether or not this key was written.
            mStorage.apply()
            // Records the update's token under the same key that is passed to matchesToken above.
            localSettingsStore.setToken("lottie_opt_switch_com.bytedance.edu.tutor.settings.LottieSettings", value.token)
        }
    }

    companion object {
        // Creates the default-value provider and the JSON parser for this settings key
        private val mInstanceCreator: SettingsInstanceCreator = object : SettingsInstanceCreator {
            // Returns a new instance for the two known classes and null for any other class. Each
            // cast matches the class checked by identity in its branch.
            override fun <T> create(clazz: Class<T>): T? {
                return if (clazz === LottieConfigProvider::class.java) LottieConfigProvider() as T
                else if (clazz === LottieConfigParser::class.java) LottieConfigParser() as T
                else null
            }
        }
        private val GSON: Gson = Gson()
    }
}
