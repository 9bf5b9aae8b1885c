package com.bytedance.edu.tutor.study.oral

import kotlinx.coroutines.delay

class DrawCompleteCoroutine(private val activity: OralPracticeActivity) {
    suspend fun runWithScope() {
        val delayTime = OralPracticeActivity.getDelayMillis()
        delay(delayTime)

        // If the hint is showing, nothing is submitted and the view stays enabled.
        if (activity.viewModel.hintVisible.value) {
            return
        }

        // Input stays off until the two-second wait below ends.
        activity.components.handwriteView.isEnabled = false

        activity.viewModel.startOcrHandwrite(
            density = activity.resources.displayMetrics.density,
            bitmap = activity.components.handwriteView.bitmap,
            pathList = activity.components.handwriteView.pathPointList
        )

        // Keep the handwriting view locked while the recognition result arrives
        delay(2000)
        activity.components.handwriteView.isEnabled = true
    }
}
