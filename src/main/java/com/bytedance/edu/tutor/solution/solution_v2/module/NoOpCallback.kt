/*
 * A shared callback that does nothing, for parameters that require a function.
 */
package com.bytedance.edu.tutor.solution.solution_v2.module

internal object NoOpCallback : () -> Unit {
    override fun invoke() {}
}
