package com.bytedance.edu.tutor.tools

import android.view.Window
import androidx.core.view.WindowCompat

/**
 * Window styles of the app's dialogs.
 */
object WindowUtil {
    /** Dark status bar icons over the window's light content. */
    fun applyStatusBarStyle(window: Window) {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
    }
}
