package com.bytedance.edu.tutor.solution.exercise.model

import hippo.model.model_exercise.kotlin.SimilarQuestionRecordKey

/**
 * 习题中的基础元信息
 */
data class ExerciseMetaData(
    var exerciseId: Long = 0,
    var exerciseItemId: Long = 0,
    var itemSourceId: String = "",
    var recordKey: SimilarQuestionRecordKey? = null,
    var itemSourceIdLong: Long? = null,
) {
    /** The item's resource (its source question) id; 0 when the source id is not a number. */
    val resourceId: Long get() = itemSourceIdLong ?: 0L
}
