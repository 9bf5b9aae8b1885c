package com.bytedance.edu.tutor.util

import android.view.View
import androidx.core.view.updateLayoutParams
import com.bytedance.edu.tutor.tools.click

/** Taps closer together than the app's throttle interval run [action] once. */
fun View.clickWithThrottle(action: (View) -> Unit) = click(action)

/** Draws the view clipped to its outline, such as a rounded background. */
fun View.enableClipToOutline() {
    clipToOutline = true
}

fun View.updateWidth(width: Int) = updateLayoutParams { this.width = width }
