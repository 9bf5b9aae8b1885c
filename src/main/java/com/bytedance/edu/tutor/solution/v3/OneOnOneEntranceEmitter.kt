package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.im.business.qaChat.EntranceOptions
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import hippo.api.ai_tutor.biz.kotlin.TutorEntranceType
import hippo.api.turing.question_search.detection.kotlin.OptConfigContent

private class OneOnOneEntranceEmitter(
    val fragment: QuestionResultFragment,
    val it: OptConfigContent
) {
    suspend fun onRun() {
        // A missing subtitle, image uri or image url becomes an empty string, and searchResultId
        // is null without a current search result. The unnamed fifth argument is passed
        // positionally as true. Unlike the widget click path, tutorDetectionId is set here.
        fragment.solutionVM.entranceOptionsFlow
            .emit(
                EntranceOptions(
                    searchResultId = fragment.currentSearchResult?.resultId?.toString(),
                    questionPieceId = fragment.questionPieceId,
                    entranceStrategy = EntranceStrategy.SteadyEntry,
                    entranceTitle = it.subTitle ?: "",
                    true,
                    tutorEntranceType = TutorEntranceType.ResultPageQaEntrance,
                    imageUri = fragment.solutionVM.image?.imageUri ?: "",
                    imageUrl = fragment.solutionVM.image?.imageUrl ?: "",
                    tutorDetectionId = fragment.resultV3VM.detectionId,
                    wrongQuestionRecordId = fragment.solutionVM.wrongQuestionRecordId
                )
            )
    }
}
