/*
 * Receives an account action's outcome: a data Bundle, or an error type and message.
 */
package com.bytedance.edu.tutor.account

import android.os.Bundle

interface AccountActionListener {
    fun onSuccess(data: Bundle)
    fun onError(errType: Int, errMsg: String)
}
