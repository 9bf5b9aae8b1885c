/*
 * Lists the places an exercise event can come from, including none.
 */
package com.bytedance.edu.tutor.solution.exercise.util

enum class ExerciseEventFrom {
    NONE,

    MAIN,

    ERROR,

    INDEX,

    PAGING,

    BOTTOM,
}
