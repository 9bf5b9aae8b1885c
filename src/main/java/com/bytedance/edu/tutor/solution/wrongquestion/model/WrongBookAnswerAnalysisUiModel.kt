/*
 * Holds an entry's answer and analysis texts, each nullable and separately streamable, with
 * display type; both ids default to 0.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.model

import androidx.annotation.Keep
import hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType

@Keep
data class WrongBookAnswerAnalysisUiModel(
    val answer: WrongBookStreamingTextUiModel? = null,
    val analysis: WrongBookStreamingTextUiModel? = null,
    val answerDisplayType: AnswerDisplayType? = null,
    val searchId: Long = 0L,
    val resultId: Long = 0L,
)
