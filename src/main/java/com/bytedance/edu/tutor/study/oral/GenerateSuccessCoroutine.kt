/*
 * Starts the session after generation succeeds: plays the start animation and background music,
 * notifies the view model of a submit, then records the stay-start timestamp.
 */
package com.bytedance.edu.tutor.study.oral

import android.os.SystemClock
import com.bytedance.edu.tutor.study.databinding.ActivityOralPracticeBinding

class GenerateSuccessCoroutine(private val binding: ActivityOralPracticeBinding,
    private val activity: OralPracticeActivity) {
    suspend fun runWithScope() {
        binding.startAnimateView.playStartAnimation()
        activity.backgroundPlayer.playBgm()
        activity.viewModel.onSubmitClicked()
        activity.lastStayTime = SystemClock.elapsedRealtime()
    }
}
