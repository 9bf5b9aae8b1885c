/*
 * Supplies a ViewOutlineProvider whose outline is a rounded rectangle covering the whole view.
 */
package com.bytedance.edu.tutor.view

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

object RoundOutlineHelper {
  fun createRoundRectOutline(radius: Float): ViewOutlineProvider {
    return RoundRectOutlineProvider(radius)
  }

  private class RoundRectOutlineProvider(val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
      // Uses the view's size at each outline query, so the shape follows resizes; radius is in
      // pixels.
      outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
  }
}
