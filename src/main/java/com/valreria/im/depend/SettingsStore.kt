/*
 * Reads JSON and boolean settings by key, each with a caller-given default value.
 */
package com.valreria.im.depend

import org.json.JSONObject

interface SettingsStore {
    fun getJson(key: String, defaultValue: JSONObject) : JSONObject

    fun getBoolean(key: String, defaultValue: Boolean) : Boolean
}
