/*
 * Wraps LruCache so the URL and order are combined into one LatexLruKey; maxSize counts entries,
 * because sizeOf keeps its default of one.
 */
package com.valreria.business.markdown.api.cache

import android.util.LruCache
import io.noties.markwon.a.a_2

class DrawableLruCache(maxSize: Int) : LruCache<LatexLruKey, a_2>(maxSize) {
    fun getDrawable(urlKey: String, order: Int?): a_2? {
        return get(LatexLruKey(urlKey, order))
    }
    fun putDrawable(urlKey: String, order: Int?, drawable: a_2) {
        put(LatexLruKey(urlKey, order), drawable)
    }
}
