/*
 * Singleton status with code -1, displayed the same as UnknownQuestion.
 */
package com.bytedance.edu.tutor.solution.loading

// 非题目
object NotQuestion: LoadingStatus2() {
    private val code = -1

    override fun getStatusCode(): Int {
        return code
    }

}
