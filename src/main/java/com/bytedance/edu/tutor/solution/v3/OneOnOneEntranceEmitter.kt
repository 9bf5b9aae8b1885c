package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.im.business.qaChat.EntranceOptions
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import hippo.api.ai_tutor.biz.kotlin.TutorEntranceType
import hippo.api.turing.question_search.detection.kotlin.OptConfigContent

class OneOnOneEntranceEmitter(
    val fragment: QuestionResultFragment,
    val it: OptConfigContent
) {
    suspend fun onRun() {
        // A missing subtitle, image uri or image url becomes an empty string, and searchResultId
        // is null without a current search result. The unnamed fifth argument is passed
        // positionally as true. Unlike the widget click path, tutorDetectionId is set here.
        fragment.solutionVM.entranceFlow
            .emit(
                EntranceOptions(
                    key = fragment.currentSearchResult?.resultId?.toString(),
                    pieceId = fragment.questionPieceId,
                    strategy = EntranceStrategy.SteadyEntry,
                    subTitle = it.subTitle ?: "",
                    true,
                    enterType = TutorEntranceType.ResultPageQaEntrance,
                    imageURI = fragment.solutionVM.detectionImage?.imageUri ?: "",
                    imageURL = fragment.solutionVM.detectionImage?.imageUrl ?: "",
                    detectionId = fragment.solutionVM.detectionId,
                    wrongQuestionRecordId = fragment.solutionVM.wrongQuestionRecordId
                )
            )
    }
}
