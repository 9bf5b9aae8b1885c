/*
 * Collects the question result from a flow, logs it with the fragment's extra info, and forwards
 * it to the fragment to render.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.BaseInfo
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

internal class WrongQuestionResultFragmentV2BaseInfoCollector(
    private val fragment: WrongQuestionResultFragmentV2
) : FlowCollector<BaseInfo> {
    override suspend fun emit(info: BaseInfo) {
        this.handleBaseInfo(info)
    }

    private suspend fun handleBaseInfo(info: BaseInfo) {
        ALog.i(
            "[wrong_question][result_fragment_v2]",
            "receive question result it:" + info + ", extraInfo:" + this.fragment.extraInfo() + "."
        )
        // Rendering is left to handleResultInfo; this collector holds no state of its own.
        this.fragment.handleResultInfo(info)
    }
}
