/*
 * Announces that the result page's question-and-answer entrance should be visible, by emitting one
 * entrance description into the fragment's solution view model flow.
 */
package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.im.business.qaChat.EntranceOptions
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import hippo.api.ai_tutor.biz.kotlin.TutorEntranceType

class EntranceExposeEmitter(
    private val mFragment: QuestionResultFragment,
    private val mSubTitle: String,
) {
    /**
     * This suspends until the entranceFlow accepts the emission, so it must be called from a
     * coroutine.
     */
    suspend fun launch() {
        mFragment.solutionVM.entranceFlow.emit(
            EntranceOptions(
                key = mFragment.currentSearchResult?.resultId?.toString(),
                pieceId = mFragment.questionPieceId,
                strategy = EntranceStrategy.SteadyEntry,
                subTitle = mSubTitle,
                isVisible = true,
                enterType = TutorEntranceType.ResultPageQaEntrance,
            )
        )
    }
}
