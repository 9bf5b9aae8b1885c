/*
 * Click listener that ignores the clicked view and opens the guided explanation on the fragment,
 * passing only the legacy entry strategy.
 */
package com.bytedance.edu.tutor.solution.search.single

import android.view.View
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy

private class LegacyEntryClickHandler(private val fragment: ChatSolutionContainerFragment) : (View) -> Unit {
  override fun invoke(p1: View) = onLegacyEntryClick(p1)

  private fun onLegacyEntryClick(p1: View) = fragment.openGuidedExplanation(EntranceStrategy.LegacyEntry)
}
