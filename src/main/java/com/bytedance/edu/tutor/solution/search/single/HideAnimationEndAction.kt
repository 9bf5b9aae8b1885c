/*
 * Runs when a hide animation ends. It hides the view through the shared animation utility and then
 * sets its alpha to zero.
 */
package com.bytedance.edu.tutor.solution.search.single

import android.animation.Animator
import android.view.View
import com.bytedance.edu.tutor.tools.ViewAnimationUtils

private class HideAnimationEndAction(private val view: View) : (Animator) -> Unit {
  override fun invoke(p1: Animator) = onHideAnimationEnd(p1)

  private fun onHideAnimationEnd(p1: Animator) {
    hide(view)
    // Alpha is cleared after the hide call, so the view stays fully transparent until something
    // sets alpha again.
    view.alpha = 0.0f
  }

  private fun hide(view: View) = ViewAnimationUtils.hideView(view)
}
