/*
 * Per-instance status with code 0; title and detail must be set before display.
 */
package com.bytedance.edu.tutor.solution.loading

class MessageStatus: LoadingStatus2() {
    private val code: Int = 0
    lateinit var title: String
    lateinit var detail: String

    override fun getStatusCode(): Int {
        return code
    }

}
