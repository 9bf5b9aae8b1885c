/*
 * Logs a repeated question distribution and, only in pronunciation practice, clears the view
 * model's cache.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel

import com.bytedance.edu.tutor.im.business.oralEvaluation.model.OralEvaluationStateModel
import com.bytedance.edu.tutor.utils.TutorLogger

/**
 * 重新发题回调
 * 
 * @param stateModel 状态模型
 * @param viewModel ViewModel
 */
internal class AgainDistributionCallback(
    private val stateModel: OralEvaluationStateModel,
    private val viewModel: OralEvaluationViewModel
) {

    operator fun invoke() {
        TutorLogger.info("ORAL_EVALUATION_TAG", "initViewModel setAgainDistributionCallback")
        // Other practice modes skip the cache clear and only log.
        if (stateModel.isPronunciationPractice()) {
            viewModel.clearCache()
        }
    }
}
