/*
 * Emits a retake request on the view model's camera-jump flow, and does nothing when either is
 * null.
 */
package com.bytedance.edu.tutor.solution.v3.detail

import com.bytedance.edu.tutor.solution.solution_v2.presenter.JumpCameraType

class CheckResultIdJumpCoroutine(private val fragment: QAChatInsetV3Fragment) {
    suspend operator fun invoke() {
        fragment.solutionVM?.jumpCameraFlow?.emit(JumpCameraType.RETAKE)
    }
}
