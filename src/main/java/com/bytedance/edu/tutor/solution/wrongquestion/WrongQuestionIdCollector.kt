/*
 * Collects question ids and, when an emitted id equals the fragment's current id, reapplies the
 * fragment's current content through updateQuestionContent.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import kotlinx.coroutines.flow.FlowCollector

internal class WrongQuestionIdCollector(val fragment: WrongQuestionDetailFragment) : FlowCollector<Long?> {
    override suspend fun emit(value: Long?) {
        // A null emission counts as a match when the current id is also null.
        if (value != fragment.currentWrongQuestionId()) {
            return
        }
        fragment.updateQuestionContent(fragment.currentQuestionContent())
    }
}
