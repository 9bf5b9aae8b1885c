/*
 * Sets all four paddings of a view at once, in pixels.
 */
package com.bytedance.edu.tutor.async

import android.view.View

fun View.setPaddings(left: Int, top: Int, right: Int, bottom: Int) {
    setPadding(left, top, right, bottom)
}
