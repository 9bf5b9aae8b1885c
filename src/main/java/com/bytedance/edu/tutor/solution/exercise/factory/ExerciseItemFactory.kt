/*
 * Maps a raw exercise item to its typed model by item type. Callers get null for any type that has
 * no model and must handle that case.
 */
package com.bytedance.edu.tutor.solution.exercise.factory

import com.bytedance.edu.tutor.solution.exercise.model.ExerciseItem
import com.bytedance.edu.tutor.solution.exercise.model.ExerciseMetaData
import com.bytedance.edu.tutor.solution.exercise.model.FillInBlankItem
import com.bytedance.edu.tutor.solution.exercise.model.SingleChoiceExercise
import hippo.consts.exercise_consts.kotlin.ExerciseItemType
import hippo.model.model_exercise.kotlin.ExerciseItemInfo

object ExerciseItemFactory {
    fun createItem(meta: ExerciseMetaData, rawData: ExerciseItemInfo): ExerciseItem? {
        return when (rawData.exerciseItemType) {
            ExerciseItemType.SingleChoice -> SingleChoiceExercise(meta, rawData)
            // Comprehension items reuse the fill-in-blank model, so they share its text-or-image
            // answer handling.
            ExerciseItemType.FillInBlank, ExerciseItemType.Comprehension -> FillInBlankItem(meta, rawData)
            else -> null
        }
    }
}
