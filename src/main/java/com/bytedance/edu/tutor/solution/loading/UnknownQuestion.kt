/*
 * Singleton status with code -1, handled together with NotQuestion.
 */
package com.bytedance.edu.tutor.solution.loading

object UnknownQuestion: LoadingStatus2() {
    private val code = -1

    override fun getStatusCode(): Int {
        return code
    }

}
