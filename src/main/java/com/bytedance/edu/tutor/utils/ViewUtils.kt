package com.bytedance.edu.tutor.utils

import android.view.View

/** View helpers of the tutor widgets. */
object ViewUtils {
    /** Puts back the drawn state that animations change: full alpha, no scale, move or turn. */
    fun reset(view: View) {
        view.alpha = 1f
        view.scaleX = 1f
        view.scaleY = 1f
        view.translationX = 0f
        view.translationY = 0f
        view.rotation = 0f
    }
}
