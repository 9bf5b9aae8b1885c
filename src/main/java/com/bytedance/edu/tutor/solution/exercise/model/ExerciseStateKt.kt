/*
 * Maps each ExerciseState to one of two key strings, so several states share a single key.
 */
package com.bytedance.edu.tutor.solution.exercise.model

/**
 * 对应state_struct string
 */
fun ExerciseState.toStateKey(): String {
    return when (this) {
        ExerciseState.LOADING -> "answer_still"
        ExerciseState.ANSWERING -> "answer_still"
        ExerciseState.ERROR -> "answer_still"
        ExerciseState.CORRECTING -> "answer_still"
        // Only CORRECTED and SUBMITTED yield the result key.
        ExerciseState.CORRECTED -> "answer_result"
        ExerciseState.SUBMITTED -> "answer_result"
    }
}
