package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

import com.edu.k12.hippo.model.kotlin.Image
import com.google.gson.annotations.SerializedName
import hippo.api.turing.question_search.detection.kotlin.DetectionType

/**
 * questionSourceType is a var but still part of equals and hashCode, so changing it changes both.
 */
data class StemInfo(
    @SerializedName("resultId")
    override val resultId: Long?,
    override val similarId:Long?,
    val pieceId: Long?,
    val stemContent: String?,
    val stemTitle: String?,
    val detectionType: DetectionType?,
    val subject: Int?,
    val originalImg: Image? = null,
    val removeWritingImg: Image? = null,
    val isInHideStemViewTest: Boolean = false,
    var questionSourceType: Int? = null
) : BaseInfo(resultId)
