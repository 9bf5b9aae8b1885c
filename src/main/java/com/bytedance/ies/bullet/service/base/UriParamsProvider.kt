package com.bytedance.ies.bullet.service.base

import android.content.Context
import android.net.Uri

/**
 * Turns a Uri and a Context into a parameter map, with a separate method for fallback resolution.
 */
interface UriParamsProvider {

    fun resolveParams(uri: Uri, context: Context): Map<String, Any>

    fun resolveFallbackParams(uri: Uri, context: Context): Map<String, Any>
}
