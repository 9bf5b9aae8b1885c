package com.bytedance.edu.tutor.util

/**
 * Marks the `else` branch of a `when` that has nothing to do.
 */
object WhenBranch {
    fun onElse() {
    }
}
