/*
 * Returns the given text unchanged while launching a text bitmap capture in a new main-thread
 * scope.
 */
package com.bytedance.edu.tutor.solution.search.single

import android.text.Spannable
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

private class SpannableLaunchAction(private val fragment: ChatSolutionContainerFragment) : (Spannable) -> Spannable {
  override fun invoke(p1: Spannable) = launchAndPass(p1)

  private fun launchAndPass(p1: Spannable): Spannable {
    // The text is returned at once, and the capture runs later on the main dispatcher without
    // being awaited.
    MainScope().launch {
      ResumeCoroutineAction(fragment).runSuspend(this)
    }
    return p1
  }
}
