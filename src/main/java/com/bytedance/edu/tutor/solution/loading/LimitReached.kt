/*
 * Singleton status with code 0 for the daily-limit error view.
 */
package com.bytedance.edu.tutor.solution.loading

// 上限
object LimitReached: LoadingStatus2() {
    private val code = 0

    override fun getStatusCode(): Int {
        return code
    }

}
