/*
 * Click listener body that only records a click_button event labelled guided_explanation_drag
 * through the fragment's view model.
 */
package com.bytedance.edu.tutor.solution.search.single

import android.view.View

private class GuidedDragClickHandler(private val fragment: ChatSolutionContainerFragment) : (View) -> Unit {
  override fun invoke(p1: View) = onGuidedDragClick(p1)

  private fun onGuidedDragClick(p1: View) = fragment.questionViewModel().trackEvent("click_button", "guided_explanation_drag")
}
