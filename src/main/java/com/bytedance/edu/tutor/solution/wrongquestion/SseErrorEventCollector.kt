package com.bytedance.edu.tutor.solution.wrongquestion

import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.SSEErrorEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards SSE errors to the fragment it was built for.
 */
internal class SseErrorEventCollector(val fragment: WrongQuestionDetailFragment) : FlowCollector<SSEErrorEvent?> {
    override suspend fun emit(value: SSEErrorEvent?) {
        // Only react to errors that belong to the question shown by this fragment
        if (value != null && value.resultId == fragment.currentWrongQuestionId() &&
            value.pieceId == fragment.currentWrongQuestionId()
        ) {
            // Only the canRetry flag reaches the fragment; the rest of the event is dropped.
            fragment.onSseError(value.canRetry)
        }
    }
}
