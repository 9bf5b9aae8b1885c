/*
 * Pairs a load status with optional exercise info and an optional error.
 */
package com.bytedance.edu.tutor.solution.exercise.summary.model

import hippo.model.model_exercise.kotlin.ExerciseInfo

data class ExerciseSummaryUiState(
    val status: ViewModelStatus,
    val exerciseInfo: ExerciseInfo?,
    val error: Throwable?,
)
