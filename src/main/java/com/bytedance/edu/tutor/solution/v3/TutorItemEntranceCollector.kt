/*
 * Stores each emitted entrance info on the fragment, then handles it at once unless typing V2 is
 * on and the analysis render has not finished (isFirstLoad is still false).
 */
package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.TutorItemEntranceInfo
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.flow.FlowCollector

/**
 * TutorItemEntranceCollector.kt
 * Responsible for handling TutorItemEntrance flow logic.
 */
class TutorItemEntranceCollector(
    private val fragment: QuestionResultFragment
) : FlowCollector<TutorItemEntranceInfo> {

    override suspend fun emit(value: TutorItemEntranceInfo) {
        onTutorItemEntrance(value)
    }

    private suspend fun onTutorItemEntrance(it: TutorItemEntranceInfo) {
        ALog.i(
            "QuestionResultFragment",
            "tutorItemEntranceFlow, baseVM.isInTypingServiceV2: ${fragment.solutionVM.isTypingV2Enabled()}" +
                    ", analysisRenderEndCalled: ${fragment.isFirstLoad}"
        )

        // The value is stored before the check, so one skipped here stays available on the
        // fragment's entranceInfo.
        fragment.entranceInfo = it

        if (fragment.solutionVM.isTypingV2Enabled()) {
            // 当前已经在打字机SDK服务
            if (fragment.isFirstLoad) { // 解析已渲染结束
                fragment.handleEntranceInfo(it)
            }
        } else {
            // 当前未开启解析打字机
            fragment.handleEntranceInfo(it)
        }
    }
}
