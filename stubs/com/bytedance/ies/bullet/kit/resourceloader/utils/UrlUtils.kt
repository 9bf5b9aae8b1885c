// Stand-in for the maker's resource-loader URL helper (com.bytedance.ies.bullet.kit.resourceloader.utils.UrlUtils): tells a network address by its http or https scheme.
package com.bytedance.ies.bullet.kit.resourceloader.utils

import android.net.Uri

object UrlUtils {
    @JvmStatic
    fun isNetUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        val scheme = Uri.parse(url).scheme?.lowercase()
        return scheme == "http" || scheme == "https"
    }
}
