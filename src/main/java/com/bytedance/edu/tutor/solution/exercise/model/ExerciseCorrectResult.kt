/*
 * Holds the correction outcome of one item and converts it to the server result status and to a
 * tracking string.
 */
package com.bytedance.edu.tutor.solution.exercise.model

import hippo.consts.exercise_consts.kotlin.ExerciseItemResultStatus

enum class ExerciseCorrectResult {
    NONE, SKIPPED, CORRECT, WRONG;

    /**
     * Only a correct answer keeps the explanation hidden; unanswered, skipped and wrong items show
     * it automatically.
     */
    fun isAutoShowExplain(): Boolean {
        return when (this) {
            NONE -> true
            SKIPPED -> true
            CORRECT -> false
            WRONG -> true
        }
    }

    /**
     * NONE and SKIPPED both become Skipped, so converting back yields SKIPPED, never NONE.
     */
    fun toResultStatus(): ExerciseItemResultStatus = when (this) {
        NONE, SKIPPED -> ExerciseItemResultStatus.Skipped
        CORRECT -> ExerciseItemResultStatus.Correct
        WRONG -> ExerciseItemResultStatus.Wrong
    }

    fun toTrackResult(): String = when (this) {
        NONE, SKIPPED -> "skip"
        CORRECT -> "correct"
        WRONG -> "wrong"
    }
}
