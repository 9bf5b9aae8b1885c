/*
 * Waits the activity's configured delay, then, unless a hint is visible, sends the handwriting
 * bitmap, stroke points and screen density to recognition, disabling the view for two seconds.
 */
package com.bytedance.edu.tutor.study.oral

import kotlinx.coroutines.delay

class DrawCompleteCoroutine(private val activity: OralPracticeActivity) {
    suspend fun runWithScope() {
        val delayTime = OralPracticeActivity.delayMs
        delay(delayTime)

        // Returns early here, which skips recognition and leaves the handwriting view enabled.
        if (activity.viewModel.hintVisible.value) {
            return
        }

        activity.binding.handwriteView.isEnabled = false

        activity.viewModel.startOcrHandwrite(
            ocrScale = activity.resources.displayMetrics.density,
            bitmap = activity.binding.handwriteView.getBitmap(),
            requestPathList = activity.binding.handwriteView.getPathPointList()
        )

        // Keep the handwriting view locked while the recognition result arrives
        delay(2000)
        activity.binding.handwriteView.isEnabled = true
    }
}
