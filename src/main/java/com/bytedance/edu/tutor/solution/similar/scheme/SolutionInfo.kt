/*
 * Gson-mapped record of one similar question; snake_case keys fill the vals, while data and status
 * are mutable and carry no serialized name.
 */
package com.bytedance.edu.tutor.solution.similar.scheme

import com.bytedance.edu.tutor.solution.loading.LoadingStatus2
import com.google.gson.annotations.SerializedName
import hippo.api.turing.question_search.detection.kotlin.QuestionPiece

/**
 * Every field is nullable, so readers such as addEmptyPiece substitute 0L for missing ids.
 */
data class SolutionInfo(
    @SerializedName("detection_id")
    val detectionId: Long? = null,
    @SerializedName("similar_id")
    val similarId: Long? = null,
    @SerializedName("piece_id")
    val pieceId: Long? = null,
    @SerializedName("question_type")
    val questionType: String? = null,
    @SerializedName("is_long_prob")
    val isLongProb: Boolean? = null,

    var data: MutableList<QuestionPiece>? = null,
    var status: LoadingStatus2? = null,
    @SerializedName("question_source_type")
    val questionSourceType: Int? = 1
)
