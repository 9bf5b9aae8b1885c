/*
 * Serves one settings value, tutor_common_chat, as IMConfigSettingsData: read from settings
 * storage, parsed by IMConfigSettingsParser, cached in a map and replaced by
 * IMConfigSettingsProvider.getDefault() when nothing is stored or parsing fails. The property
 * getter is the read path and locks the cache only when the key is not cached. updateSettings
 * decides whether to fetch an update, writes the key's string into storage when the update carries
 * it and drops the cache entry, so the next read parses the new value.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.exposed.SettingsExposedManager
import com.bytedance.news.common.settings.api.ISettingsStorage
import com.bytedance.news.common.settings.api.SettingsUpdate
import com.bytedance.news.common.settings.internal.LocalSettingsStore
import com.bytedance.news.common.settings.internal.SettingsEnvironment
import com.bytedance.news.common.settings.internal.SettingsFetcher
import com.bytedance.news.common.settings.internal.SettingsInstanceCreator
import com.bytedance.news.common.settings.internal.SettingsInstanceFactory
import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

class `TutorIMSettings$$Impl`(
  private var storage: ISettingsStorage?,
) : TutorIMSettings {
  private val mStickySettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
  private val mTransientSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
  private val mCachedSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

  companion object {
    private val GSON = Gson()
  }

  /**
   * Supplies the provider, which yields the default, and the parser, which turns the stored string
   * into data; other classes give null.
   */
  private val mInstanceCreator = object : SettingsInstanceCreator {
    override fun <T> create(settingsInterface: Class<T>): T? {
      if (settingsInterface == IMConfigSettingsProvider::class.java) {
        return IMConfigSettingsProvider() as T
      } else if (settingsInterface == IMConfigSettingsParser::class.java) {
        return IMConfigSettingsParser() as T
      }
      return null
    }
  }

  private val mExposedManager = SettingsExposedManager.getInstance(SettingsEnvironment.get())

  private val iEnsure: IEnsure? = IEnsureWrapper.getInstance()

  /**
   * Each read records exposure and reports through IEnsure when the key is flagged as accessed; a
   * cached value is returned without locking.
   */
  override val settingsData: IMConfigSettingsData get() {
    val key = "tutor_common_chat"
    mExposedManager.expose(key)
    if (SettingsExposedManager.isAccessed(key)) {
      if (iEnsure != null) {
        iEnsure.ensureNotReachHere("get settings key = $key time = ${SettingsExposedManager.lastAccessTime()} thread name = ${Thread.currentThread().name}")
      }
    }
    return if (mCachedSettings.containsKey(key)) {
      mCachedSettings[key] as IMConfigSettingsData? ?: SettingsInstanceFactory.create(
    
        IMConfigSettingsProvider::class.java, mInstanceCreator)
        .getDefault().also {
          iEnsure?.ensureNotReachHere("value == null $key")
        }
    } else synchronized(mCachedSettings) {
      val value: IMConfigSettingsData? = if (storage?.contains(key) == true) {
        val json = storage?.getString(key)
        // Parsing goes through IMConfigSettingsParser rather than Gson directly, so the accepted
        // string format is whatever its parse handles.
        val parser = SettingsInstanceFactory.create(
          IMConfigSettingsParser::class.java,
          mInstanceCreator,
        )
        try {
          // Any exception from parse is reported and printed, and the default takes its place.
          parser.parse(json)
        } catch (e: Exception) {
          iEnsure?.ensureNotReachHere(e, "gson from json error$json")
          e.printStackTrace()
          SettingsInstanceFactory.create(
      
            IMConfigSettingsProvider::class.java, mInstanceCreator)
            .getDefault()
        }
      } else {
        // nothing stored for this key, use default
        SettingsInstanceFactory.create(
      
          IMConfigSettingsProvider::class.java, mInstanceCreator)
          .getDefault()
      }
      // A parsed or default value is cached either way, so a key absent from storage keeps serving
      // the same default until an update arrives.
      value?.also {
        mCachedSettings[key] = it
      } ?: SettingsInstanceFactory.create(
    
        IMConfigSettingsProvider::class.java, mInstanceCreator)
        .getDefault().also {
          iEnsure?.ensureNotReachHere("value == null key = $key")
        }
    }
  }

  /**
   * With a null argument, a fetch happens when the stored version differs from the fixed value,
   * when matches returns true for an empty string, or once per flag when exposure tracking is on.
   */
  override fun updateSettings(settingsUpdate: SettingsUpdate?) {
    val settingsStore = LocalSettingsStore.getInstance(SettingsEnvironment.get())

    var update = settingsUpdate
    if (update == null) {
      if (-373460573 != settingsStore.getVersion("tutor_common_chat" +
      "_" + TutorIMSettings::class.java.name)) {
        // check local storage version
        update = SettingsFetcher.getInstance(SettingsEnvironment.get())
          .fetch("")
        // Recording the version stops the mismatch branch from fetching again on the next call;
        // with exposure tracking on it waits for a non-null update.
        try {
          if (SettingsExposedManager.isEnabled()) {
            if (update != null) {
              settingsStore.putVersion("tutor_common_chat" +
              "_" + TutorIMSettings::class.java.name, -373460573)
            }
          } else {
            settingsStore.putVersion("tutor_common_chat" +
            "_" + TutorIMSettings::class.java.name, -373460573)
          }
        } catch (t: Throwable) {
          if (update != null) {
            settingsStore.putVersion("tutor_common_chat" +
            "_" + TutorIMSettings::class.java.name, -373460573)
          }
          iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
        }
      } else {
        // settings version match local file version
        if (settingsStore.matches("tutor_common_chat" +
        "_" + TutorIMSettings::class.java.name, "")) {
          update = SettingsFetcher.getInstance(SettingsEnvironment.get())
            .fetch("")
        } else {
          try {
            if (update == null && SettingsExposedManager.isEnabled()) {
              if (!settingsStore.hasFlag("tutor_common_chat" +
              "_" + TutorIMSettings::class.java.name)) {
                update = SettingsFetcher.getInstance(SettingsEnvironment.get())
                  .fetch("")
                settingsStore.setFlag("tutor_common_chat" +
                "_" + TutorIMSettings::class.java.name)
              }
            }
          } catch (t: Throwable) {
            iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
          }
        }
      }
    }

    // The key is rewritten only if the update's JSON has it; storage is saved and the update's
    // version stored as the hash even when the key is absent.
    if (update != null && storage != null) {
      val data = update.json
      data?.let {
        // Write and cache removal share the cache lock, so a locked first read cannot cache the
        // old string after the removal.
        if (it.has("tutor_common_chat")) synchronized(mCachedSettings) {
          storage?.putString("tutor_common_chat", it.optString("tutor_common_chat"))
          mCachedSettings.remove("tutor_common_chat")
        }
      }
      storage?.save()
      settingsStore.putSettingsHash("tutor_common_chat" +
      "_" + TutorIMSettings::class.java.name, update.version)
    }
  }
}
