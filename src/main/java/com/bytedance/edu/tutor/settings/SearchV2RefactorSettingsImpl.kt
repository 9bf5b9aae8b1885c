/*
 * Serves the setting_client_refactor value to callers and refreshes its stored JSON when the
 * settings library passes in an update. getSettingsData marks the key exposed, then reads the
 * in-memory cache, else parses the stored string with the parser from mInstanceCreator, else
 * builds a default with the factory, and caches the non-null value it ends with. updateSettings
 * writes the key's new JSON into mStorage and evicts the cache entry, so the next read parses the
 * new string. When no update is passed, a recorded version, a token and a migration flag in
 * LocalSettingsStore decide whether to pull data from SettingsFetcher.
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

/**
 * Storage may be null; then uncached reads always fall back to the default, and updateSettings
 * writes nothing to storage.
 */
class `SearchV2RefactorSettings$$Impl`(
  private val mStorage: ISettingsStorage?
) : SearchV2RefactorSettings {

  private val mStickySettings = ConcurrentHashMap<String, Any?>()
  private val mTransientSettings = ConcurrentHashMap<String, Any?>()
  /**
   * Holds the parsed or default object for the key; an entry stays until updateSettings removes
   * it, so repeated reads reuse one instance.
   */
  private val mCachedSettings = ConcurrentHashMap<String, Any?>()
  /**
   * Builds the factory and parser on request from SettingsInstanceFactory.obtain; any other class
   * gets null.
   */
  private val mInstanceCreator = object : SettingsInstanceCreator {
    override fun <T> create(clazz: Class<T>): T? = when (clazz) {
      SearchV2RefactorDataFactory::class.java -> SearchV2RefactorDataFactory() as T
      SearchV2RefactorDataParser::class.java -> SearchV2RefactorDataParser() as T
      else -> null
    }
  }
  private val mExposedManager = SettingsExposedManager.getInstance(SettingsEnvironment.getContext())
  private val iEnsure: IEnsure? = IEnsureWrapper.getInstance()

  override fun getSettingsData(): SearchV2RefactorData? {
    val key: String = "setting_client_refactor"
    mExposedManager.markExposed(key)
    // When the library flags this access for reporting, a non-fatal event records the key, access
    // time and calling thread name, and the read still goes on.
    if (SettingsExposedManager.shouldReportAccess(key)) {
      if (iEnsure != null) {
        iEnsure.ensureNotReachHere("get settings key = " + key + " time = " + SettingsExposedManager.getAccessTime() + " thread name = " + Thread.currentThread().name)
      }
    }
    var value: SearchV2RefactorData?
    if (mCachedSettings.containsKey(key)) {
      value = mCachedSettings.get(key) as SearchV2RefactorData?
      if (value == null) {
        // A key present with a null entry falls back to a fresh default, which is reported but not
        // cached.
        value = SettingsInstanceFactory.obtain(SearchV2RefactorDataFactory::class.java, mInstanceCreator)
          .createDefault()
        iEnsure?.ensureNotReachHere("value == null $key")
      }
    } else if (mStorage != null && mStorage.contains(key)) {
      val valueJson = mStorage.getString(key)
      val parser =
        SettingsInstanceFactory.obtain(SearchV2RefactorDataParser::class.java, mInstanceCreator)
      try {
        value = parser.parse(valueJson)
      } catch (ex: Exception) {
        // A parse failure substitutes the default; since that default is non-null, the block below
        // caches it, so later reads return the default until updateSettings evicts the key.
        value = SettingsInstanceFactory.obtain(SearchV2RefactorDataFactory::class.java, mInstanceCreator)
          .createDefault()
        iEnsure?.ensureNotReachHere(ex, "gson from json error$valueJson")
        ex.printStackTrace()
      }
      if (value != null) {
        mCachedSettings.put(key, value)
      } else {
        // Reached only when the parser returned null; the fresh default is reported and left
        // uncached, so the next call parses again.
        value = SettingsInstanceFactory.obtain(SearchV2RefactorDataFactory::class.java, mInstanceCreator)
          .createDefault()
        iEnsure?.ensureNotReachHere("value == null key = $key")
      }
    } else {
      // No stored string: the default is cached, so later reads skip the factory until an update
      // evicts it.
      value = SettingsInstanceFactory.obtain(SearchV2RefactorDataFactory::class.java, mInstanceCreator)
        .createDefault()
      if (value != null) {
        mCachedSettings.put(key, value)
      } else {
        value = SettingsInstanceFactory.obtain(SearchV2RefactorDataFactory::class.java, mInstanceCreator)
          .createDefault()
        iEnsure?.ensureNotReachHere("value == null key = $key")
      }
    }
    return value
  }

  /**
   * With null settings, the method first decides from LocalSettingsStore whether to fetch data
   * itself; every path that yields data ends in the same storage write.
   */
  override fun updateSettings(settings: SettingsUpdate?) {
    val localStore = LocalSettingsStore.getInstance(SettingsEnvironment.getContext())
    var settingsResp: SettingsUpdate? = settings
    if (settingsResp == null) {
      // the recorded version of this settings key differs: load the stored settings again
      if (2023320391 != localStore.getVersion("setting_client_refactor_" + SearchV2RefactorSettings::class.java.name)) {
        // Fetches, then records the constant version so the next null call takes the token or
        // migration branch instead; when isUseOneSpForAppSettings is true, the version is stored
        // only if the fetch returned data, so a failed fetch is tried again.
        settingsResp = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).getSettingsData("")
        try {
          if (SettingsExposedManager.isUseOneSpForAppSettings()) {
            if (null != settingsResp) {
              localStore.setVersion("setting_client_refactor_" + SearchV2RefactorSettings::class.java.name, 2023320391)
            }
          } else {
            localStore.setVersion("setting_client_refactor_" + SearchV2RefactorSettings::class.java.name, 2023320391)
          }
        } catch (e: Throwable) {
          // If the mode check throws, the version is still recorded when data came back, and the
          // error is reported.
          if (null != settingsResp) {
            localStore.setVersion("setting_client_refactor_" + SearchV2RefactorSettings::class.java.name, 2023320391)
          }
          iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
        }
      } else if (localStore.isTokenChanged("setting_client_refactor_" + SearchV2RefactorSettings::class.java.name, "")) {
        // Version already recorded, but the store reports a changed token for this key: fetch
        // again.
        settingsResp = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).getSettingsData("")
      } else {
        try {
          // Fetches only once per key and marks it migrated, so later calls skip this fetch.
          if (settingsResp == null && SettingsExposedManager.isUseOneSpForAppSettings()) {
            if (!localStore.isMigrated("setting_client_refactor_" + SearchV2RefactorSettings::class.java.name)) {
              settingsResp = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).getSettingsData("")
              localStore.markMigrated("setting_client_refactor_" + SearchV2RefactorSettings::class.java.name)
            }
          }
        } catch (e: Throwable) {
          iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
        }
      }
    }
    // Both a response and storage are needed; without storage, the fetched data is dropped and no
    // token is saved.
    if (null != settingsResp && mStorage != null) {
      val json = settingsResp.settingsJson
      val key: String = "setting_client_refactor"
      // Only a response carrying this key overwrites the stored string; the cache entry is removed
      // after the write, so the next getSettingsData re-reads storage.
      if (json != null && json.has(key)) {
        mStorage.putString(key, json.optString(key))
        mCachedSettings.remove(key)
      }
      // The commit and the token save run even when the response lacks this key.
      mStorage.commit()
      localStore.saveToken("setting_client_refactor_" + SearchV2RefactorSettings::class.java.name, settingsResp.token)
    }
  }

  companion object {
    private val GSON = Gson()
  }
}
