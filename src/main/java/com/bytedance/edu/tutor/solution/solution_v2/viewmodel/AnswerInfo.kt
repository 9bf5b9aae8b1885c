/*
 * Describes one answer for display: its text and title, the source image with its selection rects,
 * the stem, scene and test flags, and streaming fields (task id, status and format type), all
 * keyed by resultId forwarded to BaseInfo.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import android.graphics.Rect

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName

import hippo.api.turing.question_search.detection.kotlin.AnalysisFormatType
import hippo.api.turing.question_search.detection.kotlin.AnswerDisplayType

/**
 * The parameters without defaults are resultId, answerContent, answerTitle, originImage,
 * selectionRect, stem, isHitOriginQuestion and selectionSubRect, so every call must pass them even
 * when null. selectionSubRect comes last, so a caller must use named arguments or list every
 * defaulted parameter before it.
 */
data class AnswerInfo(
    @SerializedName("resultId") override val resultId: Long?,
    override val similarId: Long? = null,
    val answerContent: String?,
    val answerTitle: String?,
    val originImage: Image?,
    val selectionRect: Rect?,
    val stem: String?,
    val isHitOriginQuestion: Boolean,
    val isParentMode: Boolean? = true,
    val isWrongBookScene: Boolean = false,
    val isInHideStemViewTest: Boolean = false,
    val answerDisplayType: AnswerDisplayType = AnswerDisplayType.AnswerDisplayType_Unknown,
    val isStreaming: Boolean = false,
    val taskId: String = "",
    val analysisFormatType: AnalysisFormatType = AnalysisFormatType.AnalysisFormatType_Old,
    val streamingStatus: StreamingStatus = StreamingStatus.INIT,
    val selectionSubRect: Rect?,
): BaseInfo(resultId)
