/*
 * Stores and reads string values by key within an optional group name.
 */
package com.valreria.im.depend

interface KeyValueStore {
    fun putString(key: String, value: String, group: String = "")

    fun getString(key: String, defaultValue: String, group: String = "") : String
}
