package com.ixlaren.photo.util

import android.view.View
import com.bytedance.edu.tutor.mediaTool.video.util.animateVisibility

/** Shows and hides views with the shared alpha fade of [animateVisibility], which starts it. */
object ViewFadeUtils {
    @JvmStatic
    fun show(view: View) {
        view.animateVisibility(true)
    }

    @JvmStatic
    fun hide(view: View) {
        view.animateVisibility(false)
    }
}
