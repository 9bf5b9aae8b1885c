/*
 * Kotlin property delegate that reads and writes one key of an SpBase with a fixed default. Both
 * directions log the key and value; a throwing read returns defaultValue, and a throwing write is
 * swallowed, so callers never see store exceptions.
 */
package com.ixlaren.photo.prefs

import com.ixlaren.photo.upload.LogUtil2
import kotlin.reflect.KProperty

class SpDelegate<T>(
    private val store: SpBase,
    val key: String,
    val defaultValue: T
){
    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any, property: KProperty<*>): T {
        val value = try {
            store.get(key, defaultValue).apply {
                LogUtil2.Logger2.log("HSharedPreferencesDelegate", "get sp key[$key] value[$this]")
            }
        } catch (e: Exception) {
            LogUtil2.Logger2.log("HSharedPreferencesDelegate", "", e)
            defaultValue
        }
        // T is erased, so this cast checks nothing here; a stored value of the wrong type fails at
        // the caller's use instead.
        return value as T
    }

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        try {
            LogUtil2.Logger2.log("HSharedPreferencesDelegate", "put sp key[$key] value[$value]")
            store.put(key, value)
        } catch (e: Exception) {
            LogUtil2.Logger2.log("HSharedPreferencesDelegate", "", e)
        }
    }

    companion object
}
