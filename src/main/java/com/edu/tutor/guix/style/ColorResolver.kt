/*
 * Resolves color resource ids against the app context and stores each result by id, so later calls
 * for the same id skip the resource lookup.
 */
package com.edu.tutor.guix.style

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.tools.AppContext

/**
 * description:resolve color from resource id with cache
 */
object ColorResolver {
    val instance: ColorResolver get() = this
    private val colorCache = mutableMapOf<Int, Int>()

    fun resolveColor(@ColorRes resId: Int): Int {
        return colorCache.getOrPut(resId) {
            ContextCompat.getColor(AppContext.getContext(), resId)
        }
    }
}
