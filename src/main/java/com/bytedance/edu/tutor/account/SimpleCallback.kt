/*
 * Signals that something is ready, or reports an error code and message.
 */
package com.bytedance.edu.tutor.account

interface SimpleCallback {
    fun onReady()
    fun onError(code: Int, message: String)
}
