/*
 * Names the exercise themes: the stem, and options that are enabled or disabled.
 */
package com.bytedance.edu.tutor.solution.exercise.util

enum class ExerciseThemeName {
    STEM,
    // 用于切换选项主题
    ENABLE_OPTION,
    // 用于切换选项主题
    DISABLE_OPTION,
}
