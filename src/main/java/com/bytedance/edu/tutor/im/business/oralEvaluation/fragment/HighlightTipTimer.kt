/*
 * Counts down a caller-given span in one-second ticks that only log the time left. At the end it
 * hides the highlight tip on the chat panel, if that panel is still in the fragment's view cache.
 * It then calls onHighlightTipFinished, which runs even when the panel is absent.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.fragment

import android.os.CountDownTimer
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.business.oralEvaluation.view.OralEvaluationMessagePanelContainerChat
import com.bytedance.edu.tutor.utils.TutorLogger

class HighlightTipTimer internal constructor(
    millisInFuture: Long,
    private val fragment: OralEvaluationFragment
) : CountDownTimer(millisInFuture, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        TutorLogger.debug(
            "ORAL_EVALUATION_TAG",
            "setUpdateInputState setUpdateInputState 高亮提示倒计时 millisUntilFinished=$millisUntilFinished"
        )
    }

    override fun onFinish() {
        val chat = fragment.findCachedViewById(R.id.yj) as OralEvaluationMessagePanelContainerChat?
        chat?.hideHighlightTip()
        fragment.onHighlightTipFinished()
    }
}
