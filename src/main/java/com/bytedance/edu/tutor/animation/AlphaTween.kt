/*
 * Configures a fade AlphaAnimation that by default goes from fully transparent to fully opaque.
 */
package com.bytedance.edu.tutor.animation

import android.view.animation.AlphaAnimation

class AlphaTween : AnimationBuilder() {
    var startAlpha = 0f
    var endAlpha = 1f

    /**
     * The lambda reads startAlpha and endAlpha when it runs, not when this field is initialised.
     */
    private val animationProvider = fromSupplier {
        AlphaAnimation(startAlpha, endAlpha)
    }

    override fun createProvider() = animationProvider

    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun setAlphaRange(start: Float, end: Float) {
        startAlpha = start
        endAlpha = end
    }
}
