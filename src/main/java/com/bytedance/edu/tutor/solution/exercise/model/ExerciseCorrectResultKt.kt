/*
 * Converts a server result status back into a correction result; Unknown or any other unlisted
 * status becomes NONE.
 */
package com.bytedance.edu.tutor.solution.exercise.model

import hippo.consts.exercise_consts.kotlin.ExerciseItemResultStatus

fun ExerciseItemResultStatus.toCorrectResult(): ExerciseCorrectResult = when (this) {
    ExerciseItemResultStatus.Correct -> ExerciseCorrectResult.CORRECT
    ExerciseItemResultStatus.Wrong -> ExerciseCorrectResult.WRONG
    ExerciseItemResultStatus.Skipped -> ExerciseCorrectResult.SKIPPED
    else -> ExerciseCorrectResult.NONE
}
