// Stand-in for the maker's hybrid developer tools (com.bytedance.ies.stark.util): the tools' settings, kept in the app's shared preferences "stark_global"; objects as Gson JSON.
package com.bytedance.ies.stark.util

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.google.gson.Gson

object StarkGlobalSp {
    private val gson = Gson()

    private val sp: SharedPreferences
        get() = AppContextHolder.getContext().getSharedPreferences("stark_global", Context.MODE_PRIVATE)

    fun contains(key: String): Boolean = sp.contains(key)

    fun getBoolean(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)
    fun putBoolean(key: String, value: Boolean) { sp.edit().putBoolean(key, value).apply() }

    fun getInt(key: String, default: Int): Int = sp.getInt(key, default)
    fun putInt(key: String, value: Int) { sp.edit().putInt(key, value).apply() }

    fun getString(key: String, default: String?): String? = sp.getString(key, default)
    fun putString(key: String, value: String?) { sp.edit().putString(key, value).apply() }

    fun <T> getObject(key: String, clazz: Class<T>, default: T? = null): T? =
        sp.getString(key, null)?.let { runCatching { gson.fromJson(it, clazz) }.getOrNull() } ?: default

    fun putObject(key: String, value: Any?) { sp.edit().putString(key, gson.toJson(value)).apply() }
}
