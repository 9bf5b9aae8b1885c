/*
 * Pauses or resumes the fragment's players when a resume model for this fragment's own question
 * result arrives.
 */
package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.solution.solution_v2.presenter.QuestionResultResumeModel
import kotlinx.coroutines.flow.FlowCollector

class ResumeModelCollector(
    val fragment: QuestionResultFragment
) : FlowCollector<QuestionResultResumeModel> {
    override suspend fun emit(value: QuestionResultResumeModel) {
        return handleResumeModel(value)
    }

    private fun handleResumeModel(model: QuestionResultResumeModel) {
        // Both pieceId and resultId must match the fragment's values. Models for any other result
        // are ignored.
        if (model.resultData.pieceId == fragment.questionPieceId && model.resultData.resultId == fragment.resultId) {
            // isResume true resumes the players, and false pauses them.
            if (model.isResume) {
                fragment.resumePlayers()
            } else {
                fragment.pausePlayers()
            }
        }
    }
}
