/*
 * Pairs a cached View with its schemas and type, while lastUrl sits outside data-class equality.
 */
package com.bytedance.ies.bullet.service.base

import android.net.Uri
import android.view.View

data class CacheItem(
    val originSchema: Uri,
    val uniqueSchema: Uri,
    val view: View,
    val cacheType: CacheType
) {
    var lastUrl: String? = null
}
