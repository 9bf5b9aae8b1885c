package com.bytedance.edu.tutor.solution.v3

import com.bytedance.edu.tutor.im.business.qaChat.EntranceOptions
import com.bytedance.edu.tutor.im.business.qaChat.EntranceStrategy
import hippo.api.ai_tutor.biz.kotlin.TutorEntranceType

// 入口组件点击时发送入口参数
private class OneOnOneWidgetClickEmitter(
    val fragment: QuestionResultFragment,
    val subTitle: String
) {
    suspend fun onRun() {
        // subTitle is used as given, with no empty-string fallback. tutorDetectionId is not
        // passed, so EntranceOptions uses its constructor default for it. The unnamed fifth
        // argument is passed positionally as true.
        fragment.solutionVM.entranceOptionsFlow.emit(
            EntranceOptions(
                searchResultId = fragment.currentSearchResult?.resultId?.toString(),
                questionPieceId = fragment.questionPieceId,
                entranceStrategy = EntranceStrategy.SteadyEntry,
                entranceTitle = subTitle,
                true,
                tutorEntranceType = TutorEntranceType.ResultPageQaEntrance,
                imageUri = fragment.solutionVM.image?.imageUri ?: "",
                imageUrl = fragment.solutionVM.image?.imageUrl ?: "",
                wrongQuestionRecordId = fragment.solutionVM.wrongQuestionRecordId
            )
        )
    }
}
