/*
 * Base model for one exercise item, holding its meta and raw server data. Subclasses override the
 * answer check, the correction result, answer application and the conversion back to server form.
 */
package com.bytedance.edu.tutor.solution.exercise.model

import hippo.consts.exercise_consts.kotlin.AnswerType
import hippo.consts.exercise_consts.kotlin.ExerciseItemResultStatus
import hippo.consts.exercise_consts.kotlin.ExerciseItemType
import hippo.model.model_exercise.kotlin.AnswerContent
import hippo.model.model_exercise.kotlin.ExerciseItemInfo

open class ExerciseItem(meta: ExerciseMetaData, rawData: ExerciseItemInfo) {
    var meta: ExerciseMetaData
    var rawData: ExerciseItemInfo

    init {
        this.meta = meta
        this.rawData = rawData
    }

    open fun hasAnswer(): Boolean {
        return false
    }

    open fun correctResult(): ExerciseCorrectResult? = null

    /**
     * The base form keeps only the two ids; type, result and answer type are Unknown, and the
     * other fields are empty or null for subclasses to overwrite.
     */
    open fun toItemInfo(): ExerciseItemInfo {
        return ExerciseItemInfo(
            meta.exerciseItemId,
            meta.itemSourceId,
            ExerciseItemType.Unknown,
            "",
            listOf(),
            ExerciseItemResultStatus.Unknown,
            AnswerType.Unknown,
            null,
        )
    }

    /**
     * Does nothing by default, so item types that don't override it ignore answers.
     */
    open fun applyAnswer(content: AnswerContent?) {}

}
