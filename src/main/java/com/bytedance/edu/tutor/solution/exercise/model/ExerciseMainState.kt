package com.bytedance.edu.tutor.solution.exercise.model

/**
 * Page-level stages, from loading through practice and submit to review.
 */
enum class ExerciseMainState {
    LOADING, ERROR, PRACTICING, SUBMITTING, REVIEWING
}
