/*
 * Clips a view to a rounded rectangle of the given radius by installing a RoundOutlineHelper
 * provider through setOutline, which also turns on clipToOutline.
 */
package com.bytedance.edu.tutor.view

import android.view.View
import android.view.ViewOutlineProvider
import com.bytedance.frameworks.apm.trace.MethodCollector

fun View.setRoundCorners(radius: Float) {
  MethodCollector.i(98)
  val outlineProvider: ViewOutlineProvider =
    RoundOutlineHelper.createRoundRectOutline(radius)
  setOutline(outlineProvider)
  MethodCollector.o(98)
}
