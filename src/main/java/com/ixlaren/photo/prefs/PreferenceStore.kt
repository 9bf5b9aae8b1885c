/*
 * Wraps one private SharedPreferences file with typed getters and setters. Each setter opens its
 * own editor and applies it, so there is one commit per value. The put and set pairs do the same
 * thing.
 */
package com.ixlaren.photo.prefs

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.edu.tutor.tools.AppContext

/**
 * One named preferences file of the photo module; each write is applied at once.
 */
class PreferenceStore(name: String) {

    /**
     * Opened eagerly, so the application from AppContext must exist when a store is built.
     */
    private val sp: SharedPreferences =
        AppContext.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * SharedPreferences gives this map as a view that callers must not modify.
     */
    fun getAll(): Map<String, *> = sp.all

    fun contains(key: String): Boolean = sp.contains(key)

    fun getString(key: String, defValue: String?): String? = sp.getString(key, defValue)

    /**
     * As with getStringSet, the returned set must not be modified; write a new set through
     * setStringSet.
     */
    fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? = sp.getStringSet(key, defValues)

    fun getInt(key: String, defValue: Int): Int = sp.getInt(key, defValue)

    fun getLong(key: String, defValue: Long): Long = sp.getLong(key, defValue)

    fun getFloat(key: String, defValue: Float): Float = sp.getFloat(key, defValue)

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    /**
     * apply updates memory at once and writes to disk in the background, so a read right after
     * sees the value.
     */
    fun setString(key: String, value: String) = sp.edit().putString(key, value).apply()

    fun putString(key: String, value: String) = setString(key, value)

    fun setStringSet(key: String, values: MutableSet<String>) = sp.edit().putStringSet(key, values).apply()

    fun setInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun setLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()

    fun setFloat(key: String, value: Float) = sp.edit().putFloat(key, value).apply()

    fun setBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun putBoolean(key: String, value: Boolean) = setBoolean(key, value)

    /**
     * Removes only this key; the other values stay.
     */
    fun remove3(key: String) = sp.edit().remove(key).apply()

    /**
     * Empties the whole file, not just this module's keys.
     */
    fun clear3() = sp.edit().clear().apply()
}
