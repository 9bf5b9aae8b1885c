/*
 * Waits two seconds in one-second ticks that do nothing, then applies the chat panel's voice
 * release config when the countdown finishes.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import android.os.CountDownTimer
import com.bytedance.edu.tutor.im.business.oralEvaluation.view.OralEvaluationMessagePanelContainerChat

class ChatCountDownTimer internal constructor(
    private val chat: OralEvaluationMessagePanelContainerChat
) : CountDownTimer(2000L, 1000L) {

    override fun onFinish() {
        chat.applyVoiceReleaseConfig()
    }

    override fun onTick(millisUntilFinished: Long) {
    }
}
