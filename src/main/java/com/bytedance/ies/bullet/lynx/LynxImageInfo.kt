/*
 * Immutable value holder for an image request: context, optional cache key and source, size, and
 * transformer.
 */
package com.bytedance.ies.bullet.lynx

import android.content.Context
import javax.xml.transform.Transformer

data class LynxImageInfo(
    val context: Context,
    val cacheKey: String?,
    val src: String?,
    val width: Float,
    val height: Float,
    val transformer: Transformer?
)
