/*
 * Handles the retake click. In the fragment's lifecycle scope, it emits RETAKE on the camera jump
 * flow and then tracks a retake button click through the wrong-question view model.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.solution.solution_v2.presenter.JumpCameraType
import com.ss.android.agilelogger.ALog

internal class RetakeClickCallback(private val fragment: WrongQuestionResultFragment) : () -> Unit {
    override fun invoke() {
        ALog.i(
            "[wrong_question][result_fragment]",
            "receive answer onRetakeClick, extraInfo:${fragment.getExtraInfo()}."
        )
        fragment.lifecycleScope.safeLaunch {
            // The click is tracked only after emit returns, and both steps belong to the
            // fragment's lifecycle scope.
            fragment.baseSolutionVM.jumpCameraFlow.emit(JumpCameraType.RETAKE)
            val vm = fragment.wrongQuestionVM
            val formalParam = mutableMapOf("button_type" to "answer_extraction_completed_retake")
            vm.trackClickButton(formalParam, fragment.requireContext())
        }
    }
}
