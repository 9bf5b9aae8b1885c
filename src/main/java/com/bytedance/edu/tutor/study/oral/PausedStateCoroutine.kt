/*
 * Toggles the paused overlay and logs an item-show event: the exit event while paused, the answer
 * event on resume.
 */
package com.bytedance.edu.tutor.study.oral

import android.view.View

internal class PausedStateCoroutine(private val activity: OralPracticeActivity) : (Boolean) -> Unit  {

    override fun invoke(isPaused: Boolean) {
        handlePausedState(isPaused)
    }

    private fun handlePausedState(isPaused: Boolean) {
            activity.binding.layoutPaused.root.visibility =
                if (isPaused) View.VISIBLE else View.GONE

            if (isPaused) {
                activity.trackItemShow("oral_practice_answer_exit")
                // Remaining count is total minus current index, so index 3 of 10 shows 7; no
                // progress clears the message.
                val left = activity.viewModel.currentIndexAndTotal.value?.let { it.second - it.first }
                if (left != null) {
                    val text = "本次挑战还有 $left 题就完成啦！"
                    activity.binding.layoutPaused.messageText.text = text
                } else {
                    activity.binding.layoutPaused.messageText.text = null
                }
            } else {
                activity.trackItemShow("oral_practice_answer")
                // Resuming re-enables handwriting; pausing leaves its enabled state as it was.
                activity.binding.handwriteView.isEnabled = true
            }
    }
}
