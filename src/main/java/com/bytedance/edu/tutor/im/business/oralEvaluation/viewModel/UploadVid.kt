/*
 * Uploads a saved recording for vid and stores a non-empty result in the manager's vid results. If
 * a card message for that vid is already stored, the evaluation is handled at once. An empty or
 * failed result starts another upload with retryCount increased by one.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel

import com.bytedance.edu.tutor.im.business.oralEvaluation.manager.OralEvaluationManager
import com.bytedance.edu.tutor.im.input.VideoUploaderTask
import com.bytedance.edu.tutor.utils.Callback2
import com.bytedance.edu.tutor.utils.TutorLogger

fun runSuspend(
    savePath: String,
    vid: String,
    retryCount: Int,
    model: OralEvaluationViewModel,
) {
    VideoUploaderTask(savePath, vid).start(object: Callback2<String> {
        override fun onResult(result: Result<String>) {
            // A failed Result yields null here, so failures and empty strings take the same retry
            // path.
            val vidResult = result.getOrNull()
            TutorLogger.debug("ORAL_EVALUATION_TAG", "uploadVid retryCount=$retryCount result=$vidResult")
            if (!vidResult.isNullOrEmpty()) {
                TutorLogger.debug("ORAL_EVALUATION_TAG", "uploadVid vidResult=$vidResult")
                OralEvaluationManager.getVidResults()[vid] = vidResult
                if (OralEvaluationManager.getCardMessages()[vid] != null) {
                    model.resultHandler.handleOralEvaluation(vid, OralEvaluationManager.getCardMessages()[vid]!!)
                }
            } else {
                model.uploadVid(savePath, vid, retryCount + 1)
            }
        }
    })

}
