/*
 * Holds an item's meta and explanation text, both empty by default.
 */
package com.bytedance.edu.tutor.solution.exercise.model

data class ExerciseExplainModel(
    var meta: ExerciseMetaData = ExerciseMetaData(),
    var content: String = ""
)
