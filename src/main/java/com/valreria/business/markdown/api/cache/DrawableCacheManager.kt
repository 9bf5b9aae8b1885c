/*
 * Holds a_2 values in an LRU keyed by URL string and order, storing each one under its own h
 * value. Each read checks the night-mode flag against the last one seen and drops every entry when
 * it differs.
 */
package com.valreria.business.markdown.api.cache

import android.content.Context
import io.noties.markwon.a.a_2

public class DrawableCacheManager(cacheSize: Int = 20) {
    private val cache: DrawableLruCache = DrawableLruCache(cacheSize)
    /**
     * Starts null, so the first getDrawable always empties the cache.
     */
    private var darkMode: Boolean? = null

    fun cacheDrawable(drawable: a_2, order: Int?) {
        val url = drawable.h
        cache.putDrawable(url, order, drawable)
    }

    fun getDrawable(context: Context, urlKey: String, order: Int?): a_2? {
        updateDarkMode(context)
        return cache.getDrawable(urlKey, order)
    }

    fun clear() {
        cache.evictAll()
    }

    private fun updateDarkMode(context: Context) {
        val isDarkMode = (context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES
        if (isDarkMode != darkMode) {
            cache.evictAll()
            darkMode = isDarkMode
        }
    }
}
