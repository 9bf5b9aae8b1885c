package com.bytedance.edu.tutor.solution.wrongquestion

import com.bytedance.edu.tutor.im.business.qaChat.EntranceOptions
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import hippo.api.ai_tutor.biz.kotlin.TutorEntranceType
import hippo.api.turing.question_search.detection.kotlin.OptConfigContent

/**
 * Builds wrong-book entrance options from the fragment's state when emitted.
 */
internal class FlowBarEntranceEmitter(
    private val fragment: WrongQuestionResultFragment,
    private val content: OptConfigContent,
    private val jumpScheme: String,
) {
    suspend fun launchEntranceEmit() {
        // Fragment fields are read at emit time, not at construction. A null resultId gives a null
        // key, and a missing subTitle becomes an empty subtitle.
        fragment.baseSolutionVM.entranceFlow.emit(
            EntranceOptions(
                key = fragment.resultId?.toString(),
                pieceId = fragment.pieceId,
                strategy = EntranceStrategy.SteadyEntry,
                subTitle = content.subTitle ?: "",
                enterType = TutorEntranceType.WrongBook,
                detectionId = fragment.detectionId,
                wrongQuestionRecordId = fragment.questionPieceResultContent?.wrongQuestionContent?.wrongBookRecordContentId,
                jumpScheme = jumpScheme
            )
        )
    }
}
