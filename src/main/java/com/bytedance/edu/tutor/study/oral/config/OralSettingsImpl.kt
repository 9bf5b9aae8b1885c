/*
 * Implements OralSettings by reading the oral_cal_config entry from settings storage and
 * refreshing that entry from the settings fetcher. The getter marks the key exposed and returns a
 * value from the per-instance cache. If the cache has no value, it parses the stored JSON with
 * Gson. If that gives nothing, it falls back to a value built from OralSettingsDefault.
 * updateSettings decides whether to fetch, writes the fetched string into storage and evicts the
 * cached entry, so the next getter call parses the new JSON.
 */
package com.bytedance.edu.tutor.study.oral.config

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
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * @see OralSettings
 */
public open class `OralSettings$$Impl`(private var mStorage: ISettingsStorage?) : OralSettings {

  private val mStickySettings = ConcurrentHashMap<String, Any?>()

  private val mTransientSettings = ConcurrentHashMap<String, Any?>()

  private val mCachedSettings = ConcurrentHashMap<String, Any?>()

  /**
   * Builds only OralSettingsDefault; any other class gets null.
   */
  private val mInstanceCreator: SettingsInstanceCreator = object : SettingsInstanceCreator {
    override fun <T> create(c: Class<T>): T? {
      if (c.equals(OralSettingsDefault::class.java)) {
        return OralSettingsDefault() as T
      }
      return null
    }
  }

  private val mExposedManager: SettingsExposedManager = SettingsExposedManager.getInstance(SettingsEnvironment.getContext())

  private val iEnsure: IEnsure? = IEnsureWrapper.getInstance()

  private companion object {
    val GSON: Gson = Gson()
  }

  override val oralPracticeConfig: OralPracticeConfig
    get() {
      mExposedManager.markExposed("oral_cal_config")
      // An early read, as SettingsExposedManager judges it, is reported but still answered
      // normally.
      if (SettingsExposedManager.isEarlyAccess("oral_cal_config")) {
        iEnsure?.ensureNotReachHere("get settings key = oral_cal_config time = ${SettingsExposedManager.getInitTime()} thread name = ${Thread.currentThread().name}")
      }
      var value: OralPracticeConfig? = null
      // ConcurrentHashMap holds no null values, so a null here only means the entry was removed
      // between containsKey and get, for example by updateSettings; the fallback is returned and
      // reported.
      if (mCachedSettings.containsKey("oral_cal_config")) {
        val obj = mCachedSettings.get("oral_cal_config")
        if (obj == null) {
          value = SettingsInstanceFactory.obtain(OralSettingsDefault::class.java, mInstanceCreator).create()
          iEnsure?.ensureNotReachHere("value == null oral_cal_config")
        } else {
          value = obj as OralPracticeConfig
        }
      } else {
        val storage = mStorage

        if (storage != null && storage.contains("oral_cal_config")) {
          val json = storage.getString("oral_cal_config")
          try {
            // If parsing throws, the getter uses the fallback and reports the raw JSON, and that
            // fallback is then cached like a parsed value.
            val type = object : TypeToken<OralPracticeConfig?>() {}.getType()
            val obj: OralPracticeConfig? = GSON.fromJson(json, type)
            value = obj
          } catch (e: Exception) {
            value = SettingsInstanceFactory.obtain(OralSettingsDefault::class.java, mInstanceCreator).create()
            iEnsure?.ensureNotReachHere(e, "gson from json error" + json)
            e.printStackTrace()
          }

        } else {
          // With no storage or no stored key, the fallback is used and then cached below.
          value = SettingsInstanceFactory.obtain(OralSettingsDefault::class.java, mInstanceCreator).create()
        }
        // Only non-null values are cached. JSON that Gson turns into null, such as the text null,
        // therefore gives an uncached fallback on every call.
        if (value != null) {
          mCachedSettings.put("oral_cal_config", value)
        } else {
          value = SettingsInstanceFactory.obtain(OralSettingsDefault::class.java, mInstanceCreator).create()
          iEnsure?.ensureNotReachHere("value == null key = oral_cal_config")
        }
      }
      return value
    }

  /**
   * When settingsUpdate is given, nothing is fetched and it is applied directly.
   */
  override fun updateSettings(settingsUpdate: SettingsUpdate?) {
    val storage = LocalSettingsStore.getInstance(SettingsEnvironment.getContext())
    var testData = settingsUpdate
    var json: JSONObject? = null
    if (testData == null) {
      val storeKey = "tutor_oral_practice_com.bytedance.edu.tutor.study.oral.config.OralSettings"
      // If the stored version differs from 878684260, the method fetches now and records the
      // version. In one-SP mode the version is recorded only when the fetch returned data, so an
      // empty fetch is tried again on the next call; otherwise it is always recorded.
      if (878684260 != storage.getVersion(storeKey)) {
        testData = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).fetch("")
        try {
          if (SettingsExposedManager.isUseOneSpForAppSettings()) {
            if (testData != null) {
              storage.setVersion(storeKey, 878684260)
            }
          } else {
            storage.setVersion(storeKey, 878684260)
          }

        } catch (e: Throwable) {
          // If the mode check throws, the version is still recorded when data arrived, and the
          // error is reported.
          if (testData != null) {
            storage.setVersion(storeKey, 878684260)
          }
          iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
        }

      } else {
        // When the version matches, the method fetches only if the store says an update is due. In
        // one-SP mode it also fetches when no vid is saved for this key, and saveVid is called
        // right after that fetch.
        if (storage.needUpdate(storeKey, "")) {
          testData = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).fetch("")
        } else {
          try {
            if (testData == null && SettingsExposedManager.isUseOneSpForAppSettings()) {
              val hasVid = storage.hasVid(storeKey)
              if (!hasVid) {
                testData = SettingsFetcher.getInstance(SettingsEnvironment.getContext()).fetch("")
                storage.saveVid(storeKey)
              }
            }
          } catch (e: Throwable) {
            iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
          }

        }
      }
    }
    // Without mStorage nothing is written and no token is saved, even though a fetch may already
    // have run.
    val settingsStorage = mStorage ?: return
    if (testData != null) {
      json = testData.settingsJson
      if (json != null) {
        // Only this one key is copied. Removing it from the cache makes the next getter call parse
        // the new string instead of returning the old object.
        if (json.has("oral_cal_config")) {
          var value: String
          value = json.optString("oral_cal_config")
          settingsStorage.putString("oral_cal_config", value)
          mCachedSettings.remove("oral_cal_config")
        }

      }

      // apply and saveToken run even when the JSON lacks the key, and the token is saved under the
      // same store key used for the version.
      settingsStorage.apply()
      storage.saveToken("tutor_oral_practice_com.bytedance.edu.tutor.study.oral.config.OralSettings", testData.token)
    }

  }
}
