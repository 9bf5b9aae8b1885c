/*
 * Reports an account operation's outcome: an optional result string, or a failure code and
 * message.
 */
package com.bytedance.edu.tutor.account

interface AccountCallback {
    fun onSuccess(result: String? = null)
    fun onFail(code: Int, message: String?)
}
