/*
 * Serves the "voice_call_settings" entry of CallConfigSettings. getSettingsData returns a cached
 * value if there is one; otherwise it parses the JSON string from mStorage, falls back to the
 * provider default, and caches any non-null result. updateSettings uses the update it is given, or
 * fetches one through f.a when given null, depending on markers in the local store h.a. It passes
 * the key's JSON string to mStorage.a and drops the cached value, so the next get reparses.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.api.i
import com.bytedance.news.common.settings.api.b.a_2
import com.bytedance.news.common.settings.internal.h
import com.bytedance.news.common.settings.internal.b_2
import com.bytedance.news.common.settings.internal.f
import com.bytedance.news.common.settings.internal.d
import com.bytedance.news.common.settings.internal.IEnsureWrapper
import com.bytedance.services.apm.api.IEnsure
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

class `CallConfigSettings$$Impl`(private var mStorage: i?) : CallConfigSettings {
  private var mStickySettings: MutableMap<String, Any> = ConcurrentHashMap()
  private var mTransientSettings: MutableMap<String, Any> = ConcurrentHashMap()
  /**
   * Parsed values by key. ConcurrentHashMap rejects null values, so only non-null results are ever
   * stored here.
   */
  private var mCachedSettings: MutableMap<String, Any> = ConcurrentHashMap()
  /**
   * Gives d.a new Provider and Parser instances; any other class gets null.
   */
  private val mInstanceCreator: com.bytedance.news.common.settings.internal.e = object : com.bytedance.news.common.settings.internal.e {
    override fun <T : Any?> a(clazz: Class<T>?): T? {
      if (clazz == CallConfigSettingsProvider::class.java) {
        return CallConfigSettingsProvider() as T
      } else if (clazz == CallConfigSettingsParser::class.java) {
        return CallConfigSettingsParser() as T
      }
      return null
    }
  }

  private var mExposedManager: a_2 = a_2.a(
    b_2.b())
  private var iEnsure: IEnsure? = IEnsureWrapper.getInstance()

  companion object {
    private val GSON = Gson()
  }

  override fun getSettingsData(): CallConfigSettingsData? {
    mExposedManager.a("voice_call_settings")
    if (a_2.c("voice_call_settings")) {
      iEnsure?.ensureNotReachHere(
        "get settings key = voice_call_settings time = " + a_2.c()
          + " thread name = " + Thread.currentThread().name
      )
    }
    var value : CallConfigSettingsData? = null
    // A cache hit skips storage and parsing, so newly stored JSON is seen only after
    // updateSettings removes this entry.
    if (mCachedSettings.containsKey("voice_call_settings")) {
      value = mCachedSettings["voice_call_settings"] as CallConfigSettingsData?
      if (value == null) {
        value = d
          .a(CallConfigSettingsProvider::class.java, mInstanceCreator).getDefault()
        iEnsure?.ensureNotReachHere("value == null voice_call_settings")
      }
    } else {
      var json : String? = null
      if (mStorage != null && mStorage!!.b("voice_call_settings")) {
        json = mStorage!!.a("voice_call_settings")
        val parser: CallConfigSettingsParser = d
          .a(CallConfigSettingsParser::class.java, mInstanceCreator)
        try {
          value = parser.parse(json)
        } catch (e: Exception) {
          value = d
            .a(CallConfigSettingsProvider::class.java, mInstanceCreator).getDefault()
          iEnsure?.ensureNotReachHere(e, "gson from json error$json")
          e.printStackTrace()
        }
      } else {
        value = d
          .a(CallConfigSettingsProvider::class.java, mInstanceCreator).getDefault()
      }
      // A null result falls back to the default but is not cached, so the next call tries again.
      if (value != null) {
        mCachedSettings["voice_call_settings"] = value
      } else {
        value = d
          .a(CallConfigSettingsProvider::class.java, mInstanceCreator).getDefault()
        iEnsure?.ensureNotReachHere("value == null key = voice_call_settings")
      }
    }
    return value
  }

  override fun updateSettings(settingsUpdate: com.bytedance.news.common.settings.api.e?) {
    val localStore = h.a(b_2.b())
    var update : com.bytedance.news.common.settings.api.e? = settingsUpdate
    // Only a null argument leads to fetching an update here; a caller-supplied update is applied
    // as it is.
    if (update == null) {
      // The stored int under the combined key is compared with the constant that the branches
      // below write under that key. While they differ, an update is fetched through f.a.
      if (-15208297 != localStore.c("voice_call_settings_com.bytedance.edu.tutor.settings.CallConfigSettings")) {
        update = f.a(b_2.b()).a("")
        try {
          // When a_2.b() holds, the constant is written only if an update was obtained; otherwise
          // it is written in any case. The catch path likewise writes it only for a non-null
          // update.
          if (a_2.b()) {
            if (update != null) {
              localStore.a("voice_call_settings_com.bytedance.edu.tutor.settings.CallConfigSettings", -15208297)
            }
          } else {
            localStore.a("voice_call_settings_com.bytedance.edu.tutor.settings.CallConfigSettings", -15208297)
          }
        } catch (ex: Throwable) {
          if (update != null) {
            localStore.a("voice_call_settings_com.bytedance.edu.tutor.settings.CallConfigSettings", -15208297)
          }

          iEnsure?.ensureNotReachHere(ex, "isUseOneSpForAppSettingsStatic error")
        }
      } else {
        if (localStore.c("voice_call_settings_com.bytedance.edu.tutor.settings.CallConfigSettings", "")) {
          update = f.a(b_2.b()).a("")
        } else {
          try {
            if (update == null) {
              if (a_2.b()) {
                if (!localStore.e("voice_call_settings_com.bytedance.edu.tutor.settings.CallConfigSettings")) {
                  update = f.a(b_2.b()).a("")
                  localStore.d("voice_call_settings_com.bytedance.edu.tutor.settings.CallConfigSettings")
                }
              }
            }
          } catch (ex: Throwable) {
            iEnsure?.ensureNotReachHere(ex, "isUseOneSpForAppSettingsStatic error")
          }
        }
      }
    }
    if (update == null || mStorage == null) {
      return
    }
    val json: JSONObject? = update.a
    // Only this key's part of the update JSON is stored. mStorage.a() and the update.c write still
    // run when the key is absent.
    if (json != null && json.has("voice_call_settings")) {
      mStorage!!.a("voice_call_settings", json.optString("voice_call_settings"))
      mCachedSettings.remove("voice_call_settings")
    }
    mStorage!!.a()
    localStore.b("voice_call_settings_com.bytedance.edu.tutor.settings.CallConfigSettings", update.c)
    return
  }
}
