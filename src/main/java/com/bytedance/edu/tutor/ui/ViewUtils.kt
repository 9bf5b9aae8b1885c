package com.bytedance.edu.tutor.ui

import android.view.View
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.updateMargin

/** View set-up shared by full-screen pages that draw under the status bar. */
object ViewUtils {

    /** Moves a top control (a page's close button) below the status bar. */
    fun configure(view: View) {
        view.updateMargin(top = ScreenUtils.getStatusBarHeight(view.context))
    }
}
