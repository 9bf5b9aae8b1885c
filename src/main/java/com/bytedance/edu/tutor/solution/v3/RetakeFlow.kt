/*
 * Asks the view model to jump to the camera in retake mode, then reports the retake button click.
 */
package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.solution.solution_v2.presenter.JumpCameraType

/**
 * 重新拍摄流程
 * 负责处理重新拍摄流程并上报埋点
 */
class RetakeFlow(
    private val fragment: QuestionResultFragment
) {
    suspend fun runRetakeFlow() {
        // emit suspends, so the click is reported only after the emit returns, and it is not
        // reported if the coroutine is cancelled first.
        fragment.solutionVM.jumpCameraFlow.emit(JumpCameraType.RETAKE)
        fragment.solutionVM.trackClickButton(
            data = mutableMapOf("button_type" to "answer_extraction_completed_retake"),
            context = fragment.context
        )
    }
}
