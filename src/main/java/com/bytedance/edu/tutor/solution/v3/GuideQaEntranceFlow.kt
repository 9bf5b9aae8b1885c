/*
 * Feeds the result view model's tutorItemEntranceInfoFlow from fragment state; run suspends during
 * emit, so callers need a coroutine.
 */
package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.TutorItemEntranceInfo
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.GuideQaEntranceContent

// 有引导答疑入口内容时发送新的入口信息，否则重发已有的入口信息
class GuideQaEntranceFlow(
    val entranceContent: GuideQaEntranceContent?,
    val fragment: QuestionResultFragment
) {
    suspend fun run() {
        if (entranceContent != null) {
            ALog.i("QuestionResultFragment", "tutorItemEntranceFlow, entranceContent: $entranceContent")
            // Builds a fresh entry keyed by the current result id, which is null when there is no
            // search result; the middle field is left null.
            fragment.resultV3VM.tutorItemEntranceInfoFlow
                .emit(
                    TutorItemEntranceInfo(
                        fragment.currentSearchResult?.resultId,
                        null,
                        entranceContent
                    )
                )
        } else {
            ALog.i("QuestionResultFragment", "tutorItemEntranceFlow, tutorEntranceInfo: ${fragment.entranceInfo}")
            // With neither entrance content nor a stored entranceInfo, nothing is emitted.
            fragment.entranceInfo?.let {
                fragment.resultV3VM.tutorItemEntranceInfoFlow.emit(it)
            }
        }
    }
}
