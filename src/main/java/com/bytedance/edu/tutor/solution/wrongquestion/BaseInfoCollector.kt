/*
 * Collects base content info from a flow and logs each value with the fragment's extra info. It
 * then passes the value's search status to the fragment's showEmptyView.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseContentInfo
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

private class BaseInfoCollector(
    private val fragment: WrongQuestionResultFragment
) : FlowCollector<BaseContentInfo?> {
    override suspend fun emit(value: BaseContentInfo?) {
        handleBaseInfo(value)
    }

    private suspend fun handleBaseInfo(it: BaseContentInfo?) {
        ALog.i(
            "[wrong_question][result_fragment]",
            "receive base info it:$it, extraInfo:${fragment.getExtraInfo()}."
        )
        // A null value passes a null search status on.
        fragment.showEmptyView(it?.searchStatus)
    }
}
