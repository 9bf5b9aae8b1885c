/*
 * Rebuilds a hierarchical Uri without one query parameter, keeping every other parameter and
 * repeated value.
 */
package com.bytedance.ug.sdk.deeplink.util

import android.net.Uri

object UriUtils {

    fun removeQueryParameterSafely(uri: Uri, queryParameterName: String): Uri {
        if (uri.isHierarchical.not()) {
            // Use original Uri if it is not HierarchicalUri
            return uri
        }

        // Clearing the query and appending the kept pairs rebuilds it in the original name order.
        val rewriteUri = uri
            .buildUpon()
            .clearQuery()
            .apply {
                uri.queryParameterNames.forEach {
                    if (it != queryParameterName) {
                        // Every value of a repeated name is copied, so a=1&a=2 keeps both.
                        uri.getQueryParameters(it).forEach {
                            queryValue -> this.appendQueryParameter(it, queryValue)
                        }
                    }
                }
            }
            .build()

        return rewriteUri
    }
}
