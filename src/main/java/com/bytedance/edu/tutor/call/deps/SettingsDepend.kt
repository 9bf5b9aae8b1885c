/*
 * Answers SDK settings lookups from the app's SettingsManager JSON. If none is loaded, it reads
 * from an empty object instead. Any failed or missing read yields the caller's default.
 */
package com.bytedance.edu.tutor.call.deps

import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.settings.SettingsManager
import com.valreria.im.depend.SettingsStore
import org.json.JSONObject

object SettingsDepend : SettingsStore{

    /**
     * Re-read on every access, so each lookup sees whatever settings JSON is current at that
     * moment.
     */
    val settings
        get() = SettingsManager.getInstance(AppContext.getApplication()).json ?: JSONObject()

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return SafeInvoker.invokeSafely(defaultValue) {
            settings.optBoolean(key, defaultValue)
        }
    }

    override fun getJson(key: String, defaultValue: JSONObject): JSONObject {
        return SafeInvoker.invokeSafely(defaultValue) {
            // optJSONObject gives null when the key is missing or its value is not an object;
            // defaultValue is returned in that case.
            settings.optJSONObject(key) ?: defaultValue
        }
    }
}
