/*
 * Lists the display states of a single-choice option; themeName gives CHECK_DEFAULT the
 * disabled-option theme and the other four states the enabled-option theme.
 */
package com.bytedance.edu.tutor.solution.exercise.view.question

import com.bytedance.edu.tutor.solution.exercise.util.ExerciseThemeName

enum class ExerciseQaSubSingleOptionViewState {
    UNSELECTED,
    SELECTED,
    CHECK_CORRECT,
    CHECK_WRONG,
    CHECK_DEFAULT;

    fun themeName(): ExerciseThemeName {
        return when (this) {
            UNSELECTED, SELECTED, CHECK_CORRECT, CHECK_WRONG -> ExerciseThemeName.ENABLE_OPTION
            CHECK_DEFAULT -> ExerciseThemeName.DISABLE_OPTION
        }
    }
}
