/*
 * Collects question result info from a flow and logs each value with the fragment's extra info. It
 * then hands the value to the fragment's handleResultInfo, null included.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseInfo
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

private class QuestionResultCollector(
    private val fragment: WrongQuestionResultFragment
) : FlowCollector<BaseInfo?> {
    override suspend fun emit(value: BaseInfo?) {
        handleQuestionResult(value)
    }

    private suspend fun handleQuestionResult(it: BaseInfo?) {
        ALog.i(
            "[wrong_question][result_fragment]",
            "receive question result it:$it, extraInfo:${fragment.getExtraInfo()}."
        )
        fragment.handleResultInfo(it)
    }
}
