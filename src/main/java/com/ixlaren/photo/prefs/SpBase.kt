/*
 * Reads and writes one private preferences file, choosing the typed call from the runtime type of
 * the default or the value.
 */
package com.ixlaren.photo.prefs

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.edu.tutor.tools.AppContext

/**
 * A named preferences file; each value is read and written by the type of its default or value.
 */
open class SpBase(val name: String) {

    /**
     * Lazy, so the file is opened on the first get or put rather than when an object is built.
     */
    private val sp: SharedPreferences by lazy {
        AppContext.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /**
     * The default picks the reader: a default of 5 reads with getInt. A key stored under another
     * type throws ClassCastException. A null default returns the stored value of any type, or
     * null.
     */
    fun get(key: String, defaultValue: Any?): Any? = when (defaultValue) {
        is Boolean -> sp.getBoolean(key, defaultValue)
        is Int -> sp.getInt(key, defaultValue)
        is Long -> sp.getLong(key, defaultValue)
        is Float -> sp.getFloat(key, defaultValue)
        is String -> sp.getString(key, defaultValue)
        else -> if (sp.contains(key)) sp.all[key] else defaultValue
    }

    fun put(key: String, value: Any?) {
        val editor = sp.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            // Putting null deletes the key.
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }
}
