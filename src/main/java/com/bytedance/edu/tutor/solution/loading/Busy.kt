/*
 * Singleton status with code 0, shown as the busy error view.
 */
package com.bytedance.edu.tutor.solution.loading

object Busy: LoadingStatus2() {
    private val code = 0

    override fun getStatusCode(): Int {
        return code
    }

}
