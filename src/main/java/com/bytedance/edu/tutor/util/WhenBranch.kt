package com.bytedance.edu.tutor.util

/**
 * Marks the `else` branch of a `when` that has nothing to do.
 */
object WhenBranch {
    fun onElse() {
    }
}

/** The same no-op under the name the `when` branches call. */
fun doNothing() = WhenBranch.onElse()
