package com.bytedance.edu.tutor.coroutine

import kotlinx.coroutines.cb
import kotlinx.coroutines.cf

/**
 * The message is still built by the caller when nothing is logged.
 */
fun cb.logIfEnabled(message: String, cause: Throwable? = null) {
    if (isActive) {
        cf.a(this, message, cause)
    }
}
