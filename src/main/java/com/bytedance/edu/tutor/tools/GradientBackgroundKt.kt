/*
 * Replaces the view's background with a LinearGradientDrawable; with the default cornerRadius of 0
 * it draws square corners.
 */
package com.bytedance.edu.tutor.tools

import android.graphics.Point
import android.view.View

//渐变背景
fun View.setGradientBackground(
    colors: IntArray,
    positions: FloatArray,
    startPoint: Point = Point(),
    endPoint: Point = Point(),
    cornerRadius: Int = 0
) {
    background = LinearGradientDrawable(colors, positions, startPoint, endPoint, cornerRadius)
}
