/*
 * Pairs the selected tab, NOTE by default, with optional note and answer-analysis data.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.model

import androidx.annotation.Keep

@Keep
data class WrongBookContentUiModel(
    val selectedTab: WrongBookContentTab = WrongBookContentTab.NOTE,
    val note: WrongBookNoteUiModel? = null,
    val answerAnalysis: WrongBookAnswerAnalysisUiModel? = null,
)
