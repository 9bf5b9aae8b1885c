package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

/**
 * Data class, so steps with equal index and duration compare equal.
 */
data class UserStep(
    val index: Int,
    val duration: Long
)
