/*
 * Display level of an item's explanation: hidden, brief or detailed.
 */
package com.bytedance.edu.tutor.solution.exercise.model

enum class ExerciseExplainState {
    HIDE, BRIEF, DETAIL
}
