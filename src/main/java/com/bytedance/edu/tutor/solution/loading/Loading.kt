/*
 * Singleton status with code 0; makes the container show the skeleton.
 */
package com.bytedance.edu.tutor.solution.loading

object Loading: LoadingStatus2() {
    private val code: Int = 0

    override fun getStatusCode(): Int {
        return code
    }

}
