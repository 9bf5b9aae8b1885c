/*
 * Serves the video_settings key from three layers: an in-memory cache of the parsed object, the
 * injected storage holding raw JSON, and defaults from VideoSettingsConfigFactory. The config
 * getter reads the cache first, otherwise parses the stored JSON under a lock and caches it.
 * updateSettings writes new JSON into storage and evicts the cached object, so the next read
 * parses again. When no update is passed, a marker in LocalSettingsStore decides whether
 * updateSettings fetches one itself. A parse error or a null result falls back to a default config
 * and is reported through IEnsure.
 */
package com.bytedance.edu.tutor.player.settings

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

class `VideoSettings$$Impl`(private var mStorage: ISettingsStorage?) : VideoSettings {
  private val mStickySettings = ConcurrentHashMap<String, Any>()
  private val mTransientSettings = ConcurrentHashMap<String, Any>()
  /**
   * Holds the parsed config per key; a ConcurrentHashMap cannot store null, so a null read here
   * means the entry is absent.
   */
  private val mCachedSettings = ConcurrentHashMap<String, Any>()
  /**
   * Lets SettingsInstanceFactory build the factory and parser directly; any other requested class
   * yields null.
   */
  private val mInstanceCreator: SettingsInstanceCreator = object : SettingsInstanceCreator {
    override fun <T> create(c: Class<T>): T? {
      if (c == VideoSettingsConfigFactory::class.java) {
        return VideoSettingsConfigFactory() as T
      }
      return if (c == VideoSettingsConfigParser::class.java) {
        VideoSettingsConfigParser() as T
      } else null
    }
  }
  private val mExposedManager: SettingsExposedManager =
    SettingsExposedManager.getInstance(SettingsEnvironment.context())
  /**
   * May be null, in which case every report below is silently skipped.
   */
  private val iEnsure: IEnsure? =
    IEnsureWrapper.getInstance()

  override val config: VideoSettingsConfig
    get() {
      mExposedManager.record("video_settings")
      // When the key counts as recorded, the access time and thread name are reported.
      if (SettingsExposedManager.isRecorded("video_settings")) {
        iEnsure?.ensureNotReachHere(
          "get settings key = video_settings time = " +
            SettingsExposedManager.currentTime() + " thread name = " + Thread.currentThread().name
        )
      }
      var value: VideoSettingsConfig?
      if (mCachedSettings.containsKey("video_settings")) {
        // If updateSettings evicts the entry between the containsKey check and this read, the
        // result is null and a default is returned without being cached.
        value = mCachedSettings["video_settings"] as VideoSettingsConfig?
        if (value == null) {
          value = SettingsInstanceFactory.create(
            VideoSettingsConfigFactory::class.java,
            mInstanceCreator
          )
            .createDefaultConfig()
          iEnsure?.ensureNotReachHere("value == null video_settings")
        }
      } else synchronized(mCachedSettings) {
        val storage = mStorage
        if (storage != null && storage.contains("video_settings")) {
          val json =
            storage.getString("video_settings")
          val _parser =
            SettingsInstanceFactory.create(VideoSettingsConfigParser::class.java, mInstanceCreator)
          // A parser exception on malformed JSON is replaced by a default config and reported
          // along with the raw JSON.
          try {
            value = _parser.parseConfig(json)
          } catch (e: Exception) {
            value = SettingsInstanceFactory.create(
              VideoSettingsConfigFactory::class.java,
              mInstanceCreator
            )
              .createDefaultConfig()
            iEnsure?.ensureNotReachHere(e, "gson from json error$json")
            e.printStackTrace()
          }
        } else {
          // No storage, or no stored key, means defaults are used and cached.
          value = SettingsInstanceFactory.create(VideoSettingsConfigFactory::class.java, mInstanceCreator)
            .createDefaultConfig()
        }
        // The parser returns null for null JSON; that default is returned but not cached, so the
        // next read tries storage again.
        if (value != null) {
          mCachedSettings["video_settings"] = value
        } else {
          value = SettingsInstanceFactory.create(
            VideoSettingsConfigFactory::class.java,
            mInstanceCreator
          )
            .createDefaultConfig()
          iEnsure?.ensureNotReachHere("value == null key = video_settings")
        }
      }
      // Every branch above assigns a non-null value, so the assertion holds.
      return value!!
    }

  override fun updateSettings(update: SettingsUpdate?) {
    var mUpdate: SettingsUpdate? = update
    val mLocalSettingsStore =
      LocalSettingsStore.getInstance(
        SettingsEnvironment.context()
      )
    // With no update given, the stored marker picks the case. If it differs from the constant,
    // compatFetch fetches and sets it. If containsValue is true, it fetches without marking.
    // Otherwise it fetches once per mark, and only when isUseOneSp is true.
    if (mUpdate == null) {
      mUpdate = if (-162024601 != mLocalSettingsStore.getInt("video_settings_com.bytedance.edu.tutor.player.settings.VideoSettings")) {
        compatFetch(mLocalSettingsStore)
      } else if (mLocalSettingsStore.containsValue(
          "video_settings_com.bytedance.edu.tutor.player.settings.VideoSettings",
          ""
        )
      ) {
        SettingsFetcher.getInstance(SettingsEnvironment.context()).fetch("")
      } else {
        try {
          if (SettingsExposedManager.isUseOneSp()) {
            // Once the key is marked, later calls without an update fetch nothing.
            val noOp = mLocalSettingsStore.isMarked("video_settings_com.bytedance.edu.tutor.player.settings.VideoSettings")
            if (noOp) {
              null
            } else {
              val response = SettingsFetcher.getInstance(SettingsEnvironment.context()).fetch("")
              mLocalSettingsStore.mark("video_settings_com.bytedance.edu.tutor.player.settings.VideoSettings")
              response
            }
          } else {
            null
          }
        } catch (t: Throwable) {
          iEnsure?.ensureNotReachHere(t, "isUseOneSpForAppSettingsStatic error")
          null
        }
      }
    }
    // Without storage nothing is persisted, not even a fetched update.
    val storage = mStorage ?: return
    if (mUpdate != null) {
      // replace storage
      val jsonObject = mUpdate.json
      // Only the video_settings entry is copied. The cached object is removed under the same lock,
      // so the next config read parses the new JSON.
      if (jsonObject != null && jsonObject.has("video_settings")) synchronized(mCachedSettings) {
        storage.putString("video_settings", jsonObject.optString("video_settings"))
        mCachedSettings.remove("video_settings")
      }
      // Commit and etag write happen for any non-null update, even one whose JSON lacks the key.
      storage.commit()
      // Stores the etag under the same key that compatFetch fills with its int marker.
      mLocalSettingsStore.putString("video_settings_com.bytedance.edu.tutor.player.settings.VideoSettings", mUpdate.etag)
    }
  }

  // Fetches the settings and records the current version marker in the local store
  private fun compatFetch(pLocalSettingsStore: LocalSettingsStore): SettingsUpdate? {
    // If isUseOneSp is false, the marker is written even when the fetch returns null. If it is
    // true, or it throws, the marker is written only for a non-null update.
    val update: SettingsUpdate? =
      SettingsFetcher.getInstance(SettingsEnvironment.context()).fetch("")
    try {
      if (SettingsExposedManager.isUseOneSp()) {
        if (update != null) {
          pLocalSettingsStore.putInt("video_settings_com.bytedance.edu.tutor.player.settings.VideoSettings", -162024601)
        }
      } else {
        pLocalSettingsStore.putInt("video_settings_com.bytedance.edu.tutor.player.settings.VideoSettings", -162024601)
      }
    } catch (pChildTry: Throwable) {
      if (update != null) {
        pLocalSettingsStore.putInt("video_settings_com.bytedance.edu.tutor.player.settings.VideoSettings", -162024601)
      }
      iEnsure?.ensureNotReachHere(pChildTry, "isUseOneSpForAppSettingsStatic error")
    }
    return update
  }

  companion object {
    private val GSON = Gson()
  }

}
