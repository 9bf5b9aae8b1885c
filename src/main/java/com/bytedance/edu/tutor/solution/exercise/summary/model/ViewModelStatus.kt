/*
 * Lists the three load states: normal, loading and error.
 */
package com.bytedance.edu.tutor.solution.exercise.summary.model

enum class ViewModelStatus {
    NORMAL,

    LOADING,

    ERROR,
}
