/*
 * Provides one shared zero-argument callback that does nothing when invoked.
 */
package com.bytedance.edu.tutor.solution.jsb

class NoOpCallback private constructor() : () -> Unit {
    companion object {
        val instance = NoOpCallback()
    }
    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
        // This function does nothing
    }
}
