/*
 * Serves AILessonConfig by reading the JSON string stored under "tutor_ai_lesson_config", parsing
 * it with Gson and caching the result in a concurrent map. If storage lacks the key or parsing
 * fails, it uses the default built through SettingsResolver and AILessonConfigWrapper.
 * updateSettings writes a payload's string for the key into storage and drops the cached entry, so
 * the next read parses the new JSON. With a null payload, updateSettings may fetch one, depending
 * on a per-key marker in the local store. Reads are recorded with ExposedManager, and reads on the
 * main thread are reported through IEnsure.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bytedance.news.common.settings.internal.SettingsEnvironment as SettingsContextHolder
import com.bytedance.news.common.settings.internal.SettingsFetcher
import com.bytedance.news.common.settings.internal.SettingsInstanceCreator
import com.bytedance.news.common.settings.internal.SettingsInstanceFactory as SettingsResolver
import com.bytedance.news.common.settings.internal.LocalSettingsStore as SettingsSpStore
import com.bytedance.news.common.settings.api.exposed.ExposedManager
import com.bytedance.news.common.settings.api.SettingsData as SettingsPayload
import com.bytedance.news.common.settings.api.SettingsStorage
import tutorconfig.AILessonConfigWrapper
import java.util.concurrent.ConcurrentHashMap

class `AILessonConfigSettings$$Impl`(storage: SettingsStorage?) : AILessonConfigSettings {

  companion object {
    private val GSON = Gson()
  }

  /**
   * When this is null, reads always return the resolver default and updateSettings stores no
   * payload.
   */
  private var mStorage: SettingsStorage? = storage

  private val mStickySettings = ConcurrentHashMap<String, Any>()
  private val mTransientSettings = ConcurrentHashMap<String, Any>()
  /**
   * Holds the parsed config by key. updateSettings removes the entry so the next read reparses.
   */
  private val mCachedSettings = ConcurrentHashMap<String, Any>()
  private var mExposedManager: ExposedManager = ExposedManager.getInstance(SettingsContextHolder.get())
  /**
   * Lets SettingsResolver build an AILessonConfigWrapper for the default. Any other class yields
   * null.
   */
  private val mInstanceCreator: SettingsInstanceCreator = object : SettingsInstanceCreator {
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> create(clazz: Class<T>): T? {
      if (clazz == AILessonConfigWrapper::class.java) {
        return AILessonConfigWrapper() as T
      }
      return null
    }
  }

  override fun getAILessonConfig(): AILessonConfig {
    mExposedManager.recordAccess("tutor_ai_lesson_config")
    // A main-thread read is still served, but it is reported with the current time and thread
    // name.
    if (ExposedManager.isOnMainThread("tutor_ai_lesson_config")) {
      iEnsure?.ensureNotReachHere("get settings key = tutor_ai_lesson_config time = ${ExposedManager.getCurrentTime()} thread name = ${Thread.currentThread().name}")
    }
    var value: AILessonConfig?
    if (mCachedSettings.containsKey("tutor_ai_lesson_config")) {
      value = mCachedSettings["tutor_ai_lesson_config"] as AILessonConfig?
      if (value == null) {
        value = SettingsResolver.resolve(AILessonConfigWrapper::class.java, mInstanceCreator).config
        iEnsure?.ensureNotReachHere("value == null tutor_ai_lesson_config")
      }
    } else synchronized(mCachedSettings) {
      // Parsing and caching run under the same lock that updateSettings holds while it replaces
      // the string and clears the cache.
      val storage: SettingsStorage? = mStorage
      if (storage != null && storage.contains("tutor_ai_lesson_config")) {
        val fromJson: String? = storage.getString("tutor_ai_lesson_config")
        try {
          // If parsing throws, the default is used and cached below, so bad JSON yields defaults
          // until the next update.
          value = GSON.fromJson<AILessonConfig>(fromJson, object : TypeToken<AILessonConfig>() {
          }.type)
        } catch (e: Exception) {
          value = SettingsResolver.resolve(AILessonConfigWrapper::class.java, mInstanceCreator).config
          iEnsure?.ensureNotReachHere(e, "gson from json error$fromJson");
          e.printStackTrace()
        }
      } else {
        value = SettingsResolver.resolve(AILessonConfigWrapper::class.java, mInstanceCreator).config
      }
      // The default from either fallback is cached like a parsed value. Only a null result is left
      // uncached.
      val localValue = value
      if (localValue != null) {
        mCachedSettings["tutor_ai_lesson_config"] = localValue
        value = localValue
      } else {
        value = SettingsResolver.resolve(AILessonConfigWrapper::class.java, mInstanceCreator).config
        iEnsure?.ensureNotReachHere("value == null key = " + "tutor_ai_lesson_config")
      }
    }
    return value!!
  }

  override fun updateSettings(settingsPayload: SettingsPayload?) {
    val spStore = SettingsSpStore.getInstance(SettingsContextHolder.get())
    var payload = settingsPayload
    if (payload == null) {
      // A fetch runs while the int stored under "<key>_<interface name>" differs from this
      // constant. The constant is then written, though in one-SP mode only when the fetch returned
      // a payload.
      if (-92546501 != spStore.getInt("${"tutor_ai_lesson_config"}_${AILessonConfigSettings::class.java.name}")) {
        payload = SettingsFetcher.getInstance(SettingsContextHolder.get()).fetch("")
        try {
          if (ExposedManager.isUseOneSpForAppSettings()) {
            if (payload != null) {
              spStore.putInt("${"tutor_ai_lesson_config"}_${AILessonConfigSettings::class.java.name}", -92546501)
            }
          } else {
            spStore.putInt("${"tutor_ai_lesson_config"}_${AILessonConfigSettings::class.java.name}", -92546501)
          }
        } catch (t: Throwable) {
          if (payload != null) {
            spStore.putInt("${"tutor_ai_lesson_config"}_${AILessonConfigSettings::class.java.name}", -92546501)
          }
          iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error");
        }
      } else if (spStore.hasEmptyValue("${"tutor_ai_lesson_config"}_${AILessonConfigSettings::class.java.name}", "")) {
        // The marker matches, but hasEmptyValue returned true for it, so the fetch runs again and
        // the marker stays as it is.
        payload = SettingsFetcher.getInstance(SettingsContextHolder.get()).fetch("")
      } else {
        try {
          // In one-SP mode, a marker key missing from spStore causes one fetch, after which the
          // key is marked checked.
          if (payload == null && ExposedManager.isUseOneSpForAppSettings() && !spStore.contains("${"tutor_ai_lesson_config"}_${AILessonConfigSettings::class.java.name}")) {
            payload = SettingsFetcher.getInstance(SettingsContextHolder.get()).fetch("")
            spStore.markChecked("${"tutor_ai_lesson_config"}_${AILessonConfigSettings::class.java.name}")
          }
        } catch (t: Throwable) {
          iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error");
        }
      }
    }

    val storage: SettingsStorage? = mStorage
    if (payload != null && storage != null) {
      val payloadJson = payload.getJsonObject()
      // The cache entry is removed in the same lock as the write, so a concurrent reader cannot
      // recache the old string.
      if (payloadJson != null && payloadJson.has("tutor_ai_lesson_config")) synchronized(mCachedSettings) {
        storage.putString("tutor_ai_lesson_config", payloadJson.optString("tutor_ai_lesson_config"))
        mCachedSettings.remove("tutor_ai_lesson_config")
      }
      // The commit and the version record run for every non-null payload, even one without this
      // key.
      storage.apply()
      spStore.putVersion("${"tutor_ai_lesson_config"}_${AILessonConfigSettings::class.java.name}", payload.getVersion())
    }
  }

  private var iEnsure: IEnsure? = IEnsureWrapper.getInstance()
}
