package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.im.business.qaChat.EntranceOptions
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import hippo.api.ai_tutor.biz.kotlin.TutorEntranceType

// 入口组件点击时发送入口参数
class OneOnOneWidgetClickEmitter(
    val fragment: QuestionResultFragment,
    val subTitle: String
) {
    suspend fun onRun() {
        // subTitle is used as given, with no empty-string fallback. tutorDetectionId is not
        // passed, so EntranceOptions uses its constructor default for it. The unnamed fifth
        // argument is passed positionally as true.
        fragment.solutionVM.entranceFlow.emit(
            EntranceOptions(
                key = fragment.currentSearchResult?.resultId?.toString(),
                pieceId = fragment.questionPieceId,
                strategy = EntranceStrategy.SteadyEntry,
                subTitle = subTitle,
                true,
                enterType = TutorEntranceType.ResultPageQaEntrance,
                imageURI = fragment.solutionVM.detectionImage?.imageUri ?: "",
                imageURL = fragment.solutionVM.detectionImage?.imageUrl ?: "",
                wrongQuestionRecordId = fragment.solutionVM.wrongQuestionRecordId
            )
        )
    }
}
