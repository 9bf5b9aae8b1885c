/*
 * Collects base content info from a flow, logs each value together with the fragment's extra info,
 * and passes the search status to the fragment's empty-view handling.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseContentInfo
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

internal class WrongQuestionResultFragmentV2BaseContentInfoCollector(
    private val fragment: WrongQuestionResultFragmentV2
) : FlowCollector<BaseContentInfo?> {
    override suspend fun emit(info: BaseContentInfo?) {
        this.handleBaseContentInfo(info)
    }

    private suspend fun handleBaseContentInfo(info: BaseContentInfo?) {
        ALog.i(
            "[wrong_question][result_fragment_v2]",
            "receive base info it:" + info + ", extraInfo:" + this.fragment.extraInfo() + "."
        )
        // A null info is not skipped; showEmptyView receives a null search status in that case.
        this.fragment.showEmptyView(info?.searchStatus)
    }
}
