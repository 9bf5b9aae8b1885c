/*
 * Serves the tutor_splash_screen_config value and refreshes its stored JSON on updates.
 * getSplashScreenConfig returns the cached object if there is one, else parses the stored string
 * directly with Gson, else asks SplashScreenConfigProvider for a default, and caches a non-null
 * result. updateSettings stores the key's new JSON and evicts the cache entry, so the next read
 * parses it. Given no update, it fetches from SettingsFetcher when the recorded version differs
 * from its constant, when the token has changed, or once for migration when
 * isUseOneSpForAppSettings is true.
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
import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap

/**
 * With null storage, every uncached read resolves to the provider default, and updates are never
 * written.
 */
class `SplashScreenSettings$$Impl`(
    private val mStorage: ISettingsStorage?,
) : SplashScreenSettings {

    private val mStickySettings = ConcurrentHashMap<String, Any?>()
    private val mTransientSettings = ConcurrentHashMap<String, Any?>()
    /**
     * Keeps the resolved config for the key until updateSettings removes it after writing new
     * JSON.
     */
    private val mCachedSettings = ConcurrentHashMap<String, Any?>()
    /**
     * Only SplashScreenConfigProvider can be created here, and each obtain call below asks for
     * that class.
     */
    private val mInstanceCreator = object : SettingsInstanceCreator {
        override fun <T> create(clazz: Class<T>): T? {
            return when (clazz) {
                SplashScreenConfigProvider::class.java -> SplashScreenConfigProvider() as T
                else -> null
            }
        }
    }
    private val mExposedManager = SettingsExposedManager.getInstance(SettingsEnvironment.getContext())
    private val iEnsure: IEnsure? = IEnsureWrapper.getInstance()

    override fun getSplashScreenConfig(): SplashScreenConfig? {
        val key = "tutor_splash_screen_config"
        mExposedManager.markExposed(key)
        // When reporting is due for this key, a non-fatal event records the access time and thread
        // name; the read still completes.
        if (SettingsExposedManager.shouldReportAccess(key)) {
            iEnsure?.ensureNotReachHere("get settings key = " + key +
                " time = " + SettingsExposedManager.getAccessTime() +
                " thread name = " + Thread.currentThread().name)
        }
        val value = if (mCachedSettings.containsKey(key)) {
            (mCachedSettings[key] as SplashScreenConfig?) ?: run {
                val fallback = SettingsInstanceFactory.obtain(SplashScreenConfigProvider::class.java, mInstanceCreator).getDefault()
                iEnsure?.ensureNotReachHere("value == null $key")
                fallback
            }
        } else {
            val result = if (mStorage != null && mStorage.contains(key)) {
                val valueJson = mStorage.getString(key)
                try {
                    // The TypeToken gives Gson the full target type; if Gson returns null, the
                    // check below skips caching and uses the reported fallback.
                    GSON.fromJson<SplashScreenConfig>(valueJson,
                        object : TypeToken<SplashScreenConfig>() {}.type)
                } catch (ex: Exception) {
                    // On malformed JSON the provider default becomes the result and is cached, so
                    // reads keep returning it until updateSettings evicts the key.
                    val fallback = SettingsInstanceFactory.obtain(SplashScreenConfigProvider::class.java, mInstanceCreator).getDefault()
                    iEnsure?.ensureNotReachHere(ex, "gson from json error$valueJson")
                    ex.printStackTrace()
                    fallback
                }
            } else {
                // No stored string: the default is used and cached when non-null.
                SettingsInstanceFactory.obtain(SplashScreenConfigProvider::class.java, mInstanceCreator).getDefault()
            }
            if (result != null) {
                mCachedSettings[key] = result
                result
            } else {
                val fallback = SettingsInstanceFactory.obtain(SplashScreenConfigProvider::class.java, mInstanceCreator).getDefault()
                iEnsure?.ensureNotReachHere("value == null key = $key")
                fallback
            }
        }
        return value
    }

    /**
     * The version test here is the reverse of the one in SearchV2RefactorSettings$$Impl but leads
     * to the same three cases: refetch on a version change, on a changed token, or once for
     * migration.
     */
    override fun updateSettings(settings: SettingsUpdate?) {
        val localStore = LocalSettingsStore.getInstance(SettingsEnvironment.getContext())
        var settingsResp: SettingsUpdate? = settings
        if (settingsResp == null) {
            // the recorded version of this settings key differs: load the stored settings again
            if (-1644024826 == localStore.getVersion("tutor_splash_screen_config_" + SplashScreenSettings::class.java.name)) {
                // Version already recorded: fetch again only if the store reports a changed token.
                if (localStore.isTokenChanged("tutor_splash_screen_config_" + SplashScreenSettings::class.java.name, "")) {
                    settingsResp = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).getSettingsData("")
                } else {
                    try {
                        // Otherwise, when isUseOneSpForAppSettings is true, fetch once and mark
                        // the key migrated, so this fetch is not repeated.
                        if (settingsResp == null && SettingsExposedManager.isUseOneSpForAppSettings()) {
                            if (!localStore.isMigrated("tutor_splash_screen_config_" + SplashScreenSettings::class.java.name)) {
                                settingsResp = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).getSettingsData("")
                                localStore.markMigrated("tutor_splash_screen_config_" + SplashScreenSettings::class.java.name)
                            }
                        }
                    } catch (e: Throwable) {
                        iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                    }
                }
            } else {
                // Version missing or different: fetch, then record the constant; when
                // isUseOneSpForAppSettings is true, only a non-null fetch records it, so a failed
                // fetch is tried again on the next call.
                settingsResp = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).getSettingsData("")
                try {
                    if (SettingsExposedManager.isUseOneSpForAppSettings()) {
                        if (null != settingsResp) {
                            localStore.setVersion("tutor_splash_screen_config_" + SplashScreenSettings::class.java.name,
                                -1644024826)
                        }
                    } else {
                        localStore.setVersion("tutor_splash_screen_config_" + SplashScreenSettings::class.java.name,
                            -1644024826)
                    }
                } catch (e: Throwable) {
                    // A throwing mode check still records the version when data arrived, then
                    // reports the error.
                    if (null != settingsResp) {
                        localStore.setVersion("tutor_splash_screen_config_" + SplashScreenSettings::class.java.name,
                            -1644024826)
                    }
                    iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                }
            }
        }

        // Without a response or storage nothing is written and the saved token stays as it was.
        if (null != settingsResp && mStorage != null) {
            val json = settingsResp.settingsJson
            val key = "tutor_splash_screen_config"
            // Comparing with true treats a null settingsJson the same as a missing key.
            if (json?.has(key) == true) {
                mStorage.putString(key, json.optString(key))
                mCachedSettings.remove(key)
            }
            // The commit and the token save run whether or not the response held the key.
            mStorage.commit()
            localStore.saveToken("tutor_splash_screen_config_" + SplashScreenSettings::class.java.name,
                settingsResp.token)
        }
    }

    companion object {
        private val GSON = Gson()
    }
}
