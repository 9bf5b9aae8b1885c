/*
 * Singleton status with code -1; its error view offers a retry button.
 */
package com.bytedance.edu.tutor.solution.loading

object Retry : LoadingStatus2() {

    private val code: Int = -1

    override fun getStatusCode(): Int {
        return code
    }

}
