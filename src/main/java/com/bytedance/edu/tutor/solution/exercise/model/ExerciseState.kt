/*
 * Per-item lifecycle, from loading and answering through correction to submitted.
 */
package com.bytedance.edu.tutor.solution.exercise.model

enum class ExerciseState {
    LOADING,
    ERROR,
    ANSWERING,
    CORRECTING,
    CORRECTED,
    SUBMITTED
}
