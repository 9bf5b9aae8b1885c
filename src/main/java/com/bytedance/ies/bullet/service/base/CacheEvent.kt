/*
 * Describes a cache lookup by its two schema URIs and its cache type.
 */
package com.bytedance.ies.bullet.service.base

import android.net.Uri

data class CacheEvent(
    val originSchema: Uri,
    val uniqueSchema: Uri,
    val cacheType: CacheType,
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode and copy; the custom toString
     * omits it as well.
     */
    var lastUrl: String? = null

    override fun toString(): String {
        return "Event(originSchema=$originSchema, uniqueSchema=$uniqueSchema, cacheType=$cacheType)"
    }
}
