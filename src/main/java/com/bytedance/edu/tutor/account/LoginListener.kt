/*
 * Receives a login outcome: a result and message, or an error code and message.
 */
package com.bytedance.edu.tutor.account

interface LoginListener {
    fun onResult(result: String, msg: String)
    fun onError(code: Int, msg: String)
}
