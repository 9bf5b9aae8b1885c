/*
 * Runs when a show animation ends and makes the view visible through the shared animation utility;
 * unlike the hide action, it leaves alpha untouched.
 */
package com.bytedance.edu.tutor.solution.search.single

import android.animation.Animator
import android.view.View
import com.bytedance.edu.tutor.tools.ViewAnimationUtils

private class ShowAnimationEndAction(private val view: View) : (Animator) -> Unit {
  override fun invoke(p1: Animator) = onShowAnimationEnd(p1)

  private fun onShowAnimationEnd(p1: Animator) = show(view)

  private fun show(view: View) = ViewAnimationUtils.showView(view)
}
