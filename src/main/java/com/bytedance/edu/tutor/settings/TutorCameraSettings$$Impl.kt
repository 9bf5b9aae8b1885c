/*
 * Serves two camera settings values, each stored as a JSON string, parsed with Gson, cached in a
 * map and replaced by a default object when nothing is stored or parsing fails. Each getter
 * records the key's exposure and reports through IEnsure when that key is flagged as accessed. It
 * then returns the cached value, or builds one under a lock on the cache. updateSettings is the
 * write path: it decides whether to fetch an update, copies each key the update carries into
 * storage and drops that key's cache entry, so the next getter call parses the new string.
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
import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap

/**
 * One storage reference serves the whole group; when it is null every getter falls back to
 * defaults and updateSettings writes nothing.
 */
class `TutorCameraSettings$$Impl`(
  private var storage: ISettingsStorage?,
) : TutorCameraSettings {
  private val mStickySettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
  private val mTransientSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
  /**
   * Parsed values by settings key; the uncached getter path and updateSettings both lock this map,
   * so a storage write plus cache removal cannot interleave with a parse of the same key.
   */
  private val mCachedSettings: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

  companion object {
    private val GSON = Gson()
  }

  /**
   * Maps each default class to a new no-argument instance for SettingsInstanceFactory; any other
   * class yields null.
   */
  private val mInstanceCreator = object : SettingsInstanceCreator {
    override fun <T> create(settingsInterface: Class<T>): T? {
      if (settingsInterface == TutorCameraConfigDefault::class.java) {
        return TutorCameraConfigDefault() as T
      } else if (settingsInterface == TutorAndroidCameraSettingsDefault::class.java) {
        return TutorAndroidCameraSettingsDefault() as T
      }
      return null
    }
  }

  private val mExposedManager = SettingsExposedManager.getInstance(SettingsEnvironment.get())

  private val iEnsure: IEnsure? = IEnsureWrapper.getInstance()

  override fun getCameraSettings(): TutorCameraConfig {
    val key = "tutor_camera_config"
    mExposedManager.expose(key)
    // A key flagged as accessed is reported with the last access time and the thread name, but the
    // read still goes on.
    if (SettingsExposedManager.isAccessed(key)) {
      if (iEnsure != null) {
        iEnsure.ensureNotReachHere("get settings key = $key time = ${SettingsExposedManager.lastAccessTime()} thread name = ${Thread.currentThread().name}")
      }
    }
    // Fast path without locking: a cached entry is returned as is, so a value stays in use until
    // updateSettings removes its key.
    return if (mCachedSettings.containsKey(key)) {
      mCachedSettings[key] as TutorCameraConfig? ?: SettingsInstanceFactory.create(
    
        TutorCameraConfigDefault::class.java, mInstanceCreator)
        .createCameraConfig().also {
          iEnsure?.ensureNotReachHere("value == null $key")
        }
    } else synchronized(mCachedSettings) {
      val value: TutorCameraConfig? = if (storage?.contains(key) == true) {
        val json = storage?.getString(key)
        try {
          // The TypeToken gives Gson the declared TutorCameraConfig type to build from the stored
          // string.
          GSON.fromJson(json, object : TypeToken<TutorCameraConfig>() {}.type)
        } catch (e: Exception) {
          // Malformed JSON is reported and printed, then replaced by the default so the getter
          // still returns an object.
          iEnsure?.ensureNotReachHere(e, "gson from json error$json")
          e.printStackTrace()
          SettingsInstanceFactory.create(
      
            TutorCameraConfigDefault::class.java, mInstanceCreator)
            .createCameraConfig()
        }
      } else {
        // nothing stored for this key, use default
        SettingsInstanceFactory.create(
      
          TutorCameraConfigDefault::class.java, mInstanceCreator)
          .createCameraConfig()
      }
      // Whatever non-null value came out, parsed or default, is cached; e.g. with nothing stored,
      // the default is cached and returned until an update brings this key.
      value?.also {
        mCachedSettings[key] = it
      } ?: SettingsInstanceFactory.create(
    
        TutorCameraConfigDefault::class.java, mInstanceCreator)
        .createCameraConfig().also {
          iEnsure?.ensureNotReachHere("value == null key = $key")
        }
    }
  }

  /**
   * Same flow as getCameraSettings for tutor_android_camera_config, with
   * TutorAndroidCameraSettingsDefault.create() as the fallback.
   */
  override fun getAndroidCameraSettings(): TutorAndroidCameraSettings {
    val key = "tutor_android_camera_config"
    mExposedManager.expose(key)
    if (SettingsExposedManager.isAccessed(key)) {
      if (iEnsure != null) {
        iEnsure.ensureNotReachHere("get settings key = $key time = ${SettingsExposedManager.lastAccessTime()} thread name = ${Thread.currentThread().name}")
      }
    }
    return if (mCachedSettings.containsKey(key)) {
      mCachedSettings[key] as TutorAndroidCameraSettings? ?: SettingsInstanceFactory.create(
    
        TutorAndroidCameraSettingsDefault::class.java, mInstanceCreator)
        .create().also {
          iEnsure?.ensureNotReachHere("value == null $key")
        }
    } else synchronized(mCachedSettings) {
      val value: TutorAndroidCameraSettings? = if (storage?.contains(key) == true) {
        val json = storage?.getString(key)
        try {
          GSON.fromJson(json, object : TypeToken<TutorAndroidCameraSettings>() {}.type)
        } catch (e: Exception) {
          iEnsure?.ensureNotReachHere(e, "gson from json error$json")
          e.printStackTrace()
          SettingsInstanceFactory.create(
      
            TutorAndroidCameraSettingsDefault::class.java, mInstanceCreator)
            .create()
        }
      } else {
        // nothing stored for this key, use default
        SettingsInstanceFactory.create(
      
          TutorAndroidCameraSettingsDefault::class.java, mInstanceCreator)
          .create()
      }
      value?.also {
        mCachedSettings[key] = it
      } ?: SettingsInstanceFactory.create(
    
        TutorAndroidCameraSettingsDefault::class.java, mInstanceCreator)
        .create().also {
          iEnsure?.ensureNotReachHere("value == null key = $key")
        }
    }
  }

  /**
   * Runs in two phases: choose an update when none is passed, then persist it; a non-null argument
   * skips the first phase.
   */
  override fun updateSettings(settingsUpdate: SettingsUpdate?) {
    val settingsStore = LocalSettingsStore.getInstance(SettingsEnvironment.get())

    var update = settingsUpdate
    if (update == null) {
      // The version stored under tutor_camera_config plus this interface's class name is compared
      // with a fixed value; on mismatch a fetch is made and the version recorded, so later calls
      // take the else branch.
      if (534465052 != settingsStore.getVersion("tutor_camera_config" +
      "_" + TutorCameraSettings::class.java.name)) {
        // check local storage version
        update = SettingsFetcher.getInstance(SettingsEnvironment.get())
          .fetch("")
        try {
          // With exposure tracking on, the version is recorded only after a fetch that returned an
          // update; with it off, it is recorded even when the fetch returned null.
          if (SettingsExposedManager.isEnabled()) {
            if (update != null) {
              settingsStore.putVersion("tutor_camera_config" +
              "_" + TutorCameraSettings::class.java.name, 534465052)
            }
          } else {
            settingsStore.putVersion("tutor_camera_config" +
            "_" + TutorCameraSettings::class.java.name, 534465052)
          }
        } catch (t: Throwable) {
          if (update != null) {
            settingsStore.putVersion("tutor_camera_config" +
            "_" + TutorCameraSettings::class.java.name, 534465052)
          }
          iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
        }
      } else {
        // settings version match local file version
        if (settingsStore.matches("tutor_camera_config" +
        "_" + TutorCameraSettings::class.java.name, "")) {
          // When matches returns true for this key and an empty string, a fetch is made on each
          // call, with no flag or version recorded.
          update = SettingsFetcher.getInstance(SettingsEnvironment.get())
            .fetch("")
        } else {
          try {
            // Otherwise, with exposure tracking on, one fetch is made per flag: setFlag after the
            // fetch keeps later calls from fetching again.
            if (update == null && SettingsExposedManager.isEnabled()) {
              if (!settingsStore.hasFlag("tutor_camera_config" +
              "_" + TutorCameraSettings::class.java.name)) {
                update = SettingsFetcher.getInstance(SettingsEnvironment.get())
                  .fetch("")
                settingsStore.setFlag("tutor_camera_config" +
                "_" + TutorCameraSettings::class.java.name)
              }
            }
          } catch (t: Throwable) {
            iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
          }
        }
      }
    }

    if (update != null && storage != null) {
      val data = update.json
      data?.let {
        // Only keys present in the update are rewritten; e.g. an update holding just
        // tutor_camera_config replaces that string and drops its cache entry, while a cached
        // android config stays in use.
        if (it.has("tutor_camera_config")) synchronized(mCachedSettings) {
          storage?.putString("tutor_camera_config", it.optString("tutor_camera_config"))
          mCachedSettings.remove("tutor_camera_config")
        }
        if (it.has("tutor_android_camera_config")) synchronized(mCachedSettings) {
          storage?.putString("tutor_android_camera_config", it.optString("tutor_android_camera_config"))
          mCachedSettings.remove("tutor_android_camera_config")
        }
      }
      // One save after both puts, then the update's version is stored as the settings hash for
      // this group.
      storage?.save()
      settingsStore.putSettingsHash("tutor_camera_config" +
      "_" + TutorCameraSettings::class.java.name, update.version)
    }
  }
}
