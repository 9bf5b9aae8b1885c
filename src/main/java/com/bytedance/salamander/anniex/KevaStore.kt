/*
 * Wraps one Keva repository. If getRepo yields null, saves are dropped and reads return the
 * caller's default.
 */
package com.bytedance.salamander.anniex

import com.bytedance.keva.Keva

class KevaStore {
    private val store: Keva? = Keva.getRepo("salamander_anniex", 1)

    fun saveString(key: String, value: String) {
        if (store != null) {
            store.storeString(key, value)
        }
    }

    fun getString(key: String, defaultValue: String): String {
        if (store != null) {
            // A null stored value also falls back to defaultValue.
            return store.getString(key, defaultValue) ?: defaultValue
        }
        return defaultValue
    }
}
