/*
 * Singleton status with code 1; PageLoadingContainer fades itself out for it.
 */
package com.bytedance.edu.tutor.solution.loading

object Answered: LoadingStatus2() {
    private val code: Int = 1

    override fun getStatusCode(): Int {
        return code
    }

}
