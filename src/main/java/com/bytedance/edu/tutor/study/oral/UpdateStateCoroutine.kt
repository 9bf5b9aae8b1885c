/*
 * Shows the error placeholder in its loading state, at once when the flag is enabled, otherwise
 * after one second.
 */
package com.bytedance.edu.tutor.study.oral

import com.bytedance.edu.tutor.study.databinding.ActivityOralPracticeBinding
import com.bytedance.edu.tutor.study.oral.vm.PracticeState
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.placeholder.LoadResult
import kotlinx.coroutines.delay

internal suspend fun updateEmptyViewVisibility(
    state: PracticeState.FlagState,
    binding: ActivityOralPracticeBinding
) {
    val delayMs = if (state.enabled) 0L else 1000L
    // Cancelling the calling coroutine during this wait skips the update.
    delay(delayMs)
    binding.layoutError.show()
    binding.layoutError.updateStatus(LoadResult.START_LOAD)
}
