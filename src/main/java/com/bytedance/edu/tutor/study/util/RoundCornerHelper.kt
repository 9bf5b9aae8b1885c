/*
 * Rounds a view's corners by installing an outline provider with a view-sized rounded rectangle
 * and turning on clipping to that outline. MethodCollector calls with the same id bracket the
 * setup.
 */
package com.bytedance.edu.tutor.study.util

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.bytedance.frameworks.apm.trace.MethodCollector

fun View.applyRoundedOutline(radius: Float) {
    MethodCollector.i(10851)
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            if (view != null && outline != null) {
                // The outline reads the view's current width and height each time it is requested,
                // so it follows later size changes.
                outline.setRoundRect(0, 0, view.width, view.height, radius)
                outline.alpha = 1.0f
            }
        }
    }
    clipToOutline = true
    MethodCollector.o(10851)
}

/** Callers that name the helper: rounds a view's corners as [applyRoundedOutline] does. */
object RoundCornerHelper {
    fun applyRoundedOutline(view: View, radius: Float) = view.applyRoundedOutline(radius)
}
