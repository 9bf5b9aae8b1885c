/*
 * Adapts an OralOcrResult flow to the activity: each emitted result goes straight to
 * onUserAnswerCallback, unfiltered.
 */
package com.bytedance.edu.tutor.study.oral

import com.bytedance.edu.tutor.study.oral.model2.OralOcrResult
import kotlinx.coroutines.flow.FlowCollector

internal class AnswerFlowCollector(private val activity: OralPracticeActivity) : FlowCollector<OralOcrResult> {
    override suspend fun emit(result: OralOcrResult) {
        activity.onUserAnswerCallback(result)
    }
}
