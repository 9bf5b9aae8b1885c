// Stand-in for the maker's page router (com.bytedance.router): a page's intent whose extras, which a route
// URL's query hands on as text, read as numbers and flags too.
package com.bytedance.router

import android.content.Intent

fun smartIntent(intent: Intent): Intent = intent as? SmartIntent ?: SmartIntent(intent)

class SmartIntent(intent: Intent) : Intent(intent) {
    @Suppress("DEPRECATION")
    private fun raw(name: String?): Any? = extras?.get(name)

    override fun getIntExtra(name: String?, defaultValue: Int): Int =
        when (val value = raw(name)) {
            is String -> value.toIntOrNull() ?: defaultValue
            is Number -> value.toInt()
            else -> defaultValue
        }

    override fun getLongExtra(name: String?, defaultValue: Long): Long =
        when (val value = raw(name)) {
            is String -> value.toLongOrNull() ?: defaultValue
            is Number -> value.toLong()
            else -> defaultValue
        }

    override fun getBooleanExtra(name: String?, defaultValue: Boolean): Boolean =
        when (val value = raw(name)) {
            is String -> value == "1" || value.equals("true", ignoreCase = true)
            is Boolean -> value
            else -> defaultValue
        }
}
