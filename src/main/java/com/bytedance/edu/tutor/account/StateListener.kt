/*
 * Receives start, error and completion notifications for an operation.
 */
package com.bytedance.edu.tutor.account

interface StateListener {
    fun onStart()
    fun onError(code: Int, message: String)
    fun onComplete()
}
