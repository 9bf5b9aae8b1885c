/*
 * Singleton status with code 0; the container's fallback branch fades out.
 */
package com.bytedance.edu.tutor.solution.loading

object Content : LoadingStatus2() {
    private val code: Int = 0
    override fun getStatusCode(): Int {
        return code
    }

}
