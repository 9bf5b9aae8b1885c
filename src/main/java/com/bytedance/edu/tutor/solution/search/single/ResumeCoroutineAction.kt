/*
 * Wraps the fragment's suspending text bitmap capture so it can be called from a launched
 * coroutine.
 */
package com.bytedance.edu.tutor.solution.search.single

import kotlinx.coroutines.CoroutineScope

class ResumeCoroutineAction(private val fragment: ChatSolutionContainerFragment) {
  suspend fun runSuspend(coroutineScope: CoroutineScope) = fragment.captureTextBitmap()
}
