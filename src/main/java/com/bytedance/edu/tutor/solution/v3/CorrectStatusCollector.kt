/*
 * Reacts to correct-status updates by asking the fragment to show its error analysis, at most
 * until the fragment reports it as shown.
 */
package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.solution.solution_v2.presenter.CorrectResultPresenter.CorrectStatusUpdatePack
import kotlinx.coroutines.flow.FlowCollector

class CorrectStatusCollector(private val fragment: QuestionResultFragment) :
    FlowCollector<CorrectStatusUpdatePack> {

    /**
     * The pack's contents are never read; each emission only acts as a trigger.
     */
    override suspend fun emit(value: CorrectStatusUpdatePack) {
        handleCorrectStatus(value)
    }

    private fun handleCorrectStatus(value: CorrectStatusUpdatePack) {
        // Once the fragment's errorAnalysisShown flag is set, every later update is ignored.
        if (fragment.errorAnalysisShown) {
            return
        }

        fragment.showErrorAnalysisIfNeeded()
    }
}
