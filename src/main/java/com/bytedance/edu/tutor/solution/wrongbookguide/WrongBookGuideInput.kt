/*
 * Gathers what is needed to decide whether to show the guide. Smart info, style and both texts
 * have defaults, so callers can give only the IDs, correctness status, answer flag and experiment
 * group.
 */
package com.bytedance.edu.tutor.solution.wrongbookguide

import androidx.annotation.Keep
import hippo.api.turing.question_search.detection.kotlin.QuestionCorrectStatus

@Keep
data class WrongBookGuideInput(
    val pieceId: Long?,
    val resultId: Long?,
    val thirdKnowledgeId: Long?,
    val correctStatus: QuestionCorrectStatus?,
    val hasCorrectAnswer: Boolean,
    val experimentGroup: WrongBookGuideExperimentGroup,
    val smartInfo: WrongBookGuideSmartInfo = WrongBookGuideSmartInfo(),
    val style: WrongBookGuideStyle = WrongBookGuideStyle.LEGACY,
    val titleText: String? = null,
    val subtitleText: String? = null
)
