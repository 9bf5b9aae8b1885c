/*
 * Implements TutorUserSettings by reading the "tutor_user_config" JSON string from the injected
 * ISettingsStorage, parsing it with one shared Gson into TutorUserConfig and caching the result in
 * mCachedSettings. updateSettings writes fresh server JSON into that storage and evicts the cache
 * entry, so the next getUserConfig call parses again. When storage is absent, lacks the key or
 * holds unparsable text, the value comes from TutorUserConfigProvider through mInstanceCreator.
 * Given no update, updateSettings uses markers in LocalSettingsStore to decide whether to fetch
 * one itself.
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
import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap

// The settings framework looks this class up by the interface name plus "$$Impl".
class `TutorUserSettings$$Impl`(private var mStorage: ISettingsStorage?) : TutorUserSettings {

          private val mStickySettings: ConcurrentHashMap<String, Any>
          private val mTransientSettings: ConcurrentHashMap<String, Any>
          /**
           * Parsed values keyed by settings key; a present entry short-circuits every storage read
           * in getUserConfig.
           */
          private val mCachedSettings: ConcurrentHashMap<String, Any>
          /**
           * Creates only TutorUserConfigProvider; any other class yields null.
           */
          private val mInstanceCreator: SettingsInstanceCreator
          private val mExposedManager: SettingsExposedManager
          /**
           * Optional reporter; every ensureNotReachHere call is skipped when it is null.
           */
          private val iEnsure: IEnsure?
          override fun getUserConfig(): TutorUserConfig? {
            MethodCollector.i(2694)
            // Marked on every read, before any lookup.
            mExposedManager.markExposed("tutor_user_config")
            var value: TutorUserConfig?

            if (SettingsExposedManager.isExposed("tutor_user_config")){
              // Only reports; the value is still looked up and returned as usual.
              iEnsure?.ensureNotReachHere("get settings key = " +
                                                  "tutor_user_config time = ${SettingsExposedManager.lastExposedTime()} thread name = ${Thread.currentThread().name}")
            }

            // Cache hit path: storage and Gson are skipped entirely.
            if (mCachedSettings.containsKey("tutor_user_config")) {
              value = mCachedSettings["tutor_user_config"] as TutorUserConfig?
              if (value == null) {
                // The entry can be removed between containsKey and get, as updateSettings does,
                // leaving null; the provider default is returned then.
                value = SettingsInstanceFactory.create(TutorUserConfigProvider::class.java, mInstanceCreator).getDefault()
                iEnsure?.ensureNotReachHere("value == null tutor_user_config")
              }
            } else {
              // Local copy so the null check and the later reads use one reference.
              val storage = mStorage
              val settingStr: String
              if (storage != null && storage.contains("tutor_user_config")) {
                settingStr = storage.getString("tutor_user_config")

                try {
                  // Any exception, such as malformed JSON, lands in the catch and yields the
                  // provider default.
                  value = Companion.GSON.fromJson<TutorUserConfig>(settingStr, object : TypeToken<TutorUserConfig>() {

                  }.getType())
                } catch (e: Exception) {
                  value = SettingsInstanceFactory.create(TutorUserConfigProvider::class.java, mInstanceCreator).getDefault()
                  iEnsure?.ensureNotReachHere(e, "gson from json error$settingStr")
                  e.printStackTrace()
                }
              } else {
                // Absent storage or key also gives the default, which is then cached below, so
                // later reads skip storage until updateSettings evicts it.
                value = SettingsInstanceFactory.create(TutorUserConfigProvider::class.java, mInstanceCreator).getDefault()
              }

              // Only non-null values are cached, since ConcurrentHashMap rejects nulls; a null
              // result, for example Gson given an empty string, gets an uncached default.
              if (value != null) {
                mCachedSettings["tutor_user_config"] = value
              } else {
                value = SettingsInstanceFactory.create(TutorUserConfigProvider::class.java, mInstanceCreator).getDefault()
                iEnsure?.ensureNotReachHere("value == null key = tutor_user_config")
              }
            }

            MethodCollector.o(2694)
            return value
          }

          /**
           * Writes a server update into storage; with a null argument the method itself decides
           * whether to fetch.
           */
          override fun updateSettings(settingsUpdate: SettingsUpdate?) {
            MethodCollector.i(2758)
            var update = settingsUpdate
            val localStore = LocalSettingsStore.getInstance(SettingsEnvironment.getInstance())
            if (update == null) {
              var isHasRequestQuota = false
              // When the stored int differs from this constant, fetches once and stores the
              // constant; later calls skip this branch.
              if (938974893 != localStore.getInt("tutor_user_config_com.bytedance.edu.tutor.settings.TutorUserSettings")) {
                update = SettingsFetcher.getInstance(SettingsEnvironment.getInstance()).fetch("")

                try {
                  // In one-SP mode the marker is written only after a non-null fetch, so a failed
                  // fetch is tried again on the next call.
                  if (SettingsExposedManager.isUseOneSpForAppSettingsStatic()) {
                    if (update != null) {
                      localStore.putInt("tutor_user_config_com.bytedance.edu.tutor.settings.TutorUserSettings", 938974893)
                    }
                  } else {
                    localStore.putInt("tutor_user_config_com.bytedance.edu.tutor.settings.TutorUserSettings", 938974893)
                  }
                } catch (e: Throwable) {
                  // If the mode check throws, the marker is still written for a non-null fetch and
                  // the error reported.
                  if (update != null) {
                    localStore.putInt("tutor_user_config_com.bytedance.edu.tutor.settings.TutorUserSettings", 938974893)
                  }

                  iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                }

                // This call already fetched, so the fallback checks below are skipped.
                isHasRequestQuota = true
              }

              if (!isHasRequestQuota) {
                // Reached only when the marker matched: fetches when the stored value equals an
                // empty string, or, in one-SP mode, when no record exists yet.
                if (localStore.isValueEqual("tutor_user_config_com.bytedance.edu.tutor.settings.TutorUserSettings", "")) {
                  update = SettingsFetcher.getInstance(SettingsEnvironment.getInstance()).fetch("")
                } else {
                  try {
                    if (update == null && SettingsExposedManager.isUseOneSpForAppSettingsStatic() && !localStore.hasRecord("tutor_user_config_com.bytedance.edu.tutor.settings.TutorUserSettings")) {
                      update = SettingsFetcher.getInstance(SettingsEnvironment.getInstance()).fetch("")
                      // Recording after the fetch makes hasRecord true, so this branch fetches
                      // once per key.
                      localStore.record("tutor_user_config_com.bytedance.edu.tutor.settings.TutorUserSettings")
                    }
                  } catch (e: Throwable) {
                    iEnsure?.ensureNotReachHere(e, "isUseOneSpForAppSettingsStatic error")
                  }
                }
              }
            }

            // Nothing is written without both an update and a storage; a null fetch leaves stored
            // data and version untouched.
            val storage = mStorage
            if (update != null && storage != null) {
              val jsonObject = update.json
              // Only updates that contain the key overwrite the string; evicting the cache makes
              // the next getUserConfig parse the new text.
              if (jsonObject != null && jsonObject.has("tutor_user_config")) {
                storage.putString("tutor_user_config", jsonObject.optString("tutor_user_config"))
                mCachedSettings.remove("tutor_user_config")
              }

              // Runs even when the key was absent; the version string goes under the same
              // LocalSettingsStore key that holds the int marker.
              storage.apply()
              localStore.putString("tutor_user_config_com.bytedance.edu.tutor.settings.TutorUserSettings", update.version)
            }

            MethodCollector.o(2758)
          }

          companion object {
            /**
             * One Gson shared by every instance.
             */
            private val GSON: Gson

            init {
              MethodCollector.i(2808)
              GSON = Gson()
              MethodCollector.o(2808)
            }
          }


          /**
           * Runs after the property declarations, assigning each val before either method can run.
           */
          init {
            MethodCollector.i(2601)
            mStickySettings = ConcurrentHashMap<String, Any>()
            mTransientSettings = ConcurrentHashMap<String, Any>()
            mCachedSettings = ConcurrentHashMap<String, Any>()
            mInstanceCreator = object : SettingsInstanceCreator {
              override fun <T : Any?> create(clazz: Class<T>): T? {
                // The unchecked cast to T holds because clazz was just compared with
                // TutorUserConfigProvider.
                return if (clazz == TutorUserConfigProvider::class.java) TutorUserConfigProvider() as T else null
              }
            }
            mExposedManager = SettingsExposedManager.create(SettingsEnvironment.getInstance())
            iEnsure = IEnsureWrapper.getInstance()
            MethodCollector.o(2601)
          }
}
