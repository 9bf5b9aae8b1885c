/*
 * Singleton status with code -1 for the no-answer error view.
 */
package com.bytedance.edu.tutor.solution.loading

object NoSolution: LoadingStatus2() {
    private val code: Int = -1

    override fun getStatusCode(): Int {
        return code
    }

}
