/*
 * Sends without suspending and reports a failed send through the log or the optional callback.
 */
package com.bytedance.edu.tutor.coroutine

import com.bytedance.edu.tutor.log.Logger2
import kotlinx.coroutines.channels.SendChannel

fun <T> SendChannel<T>.sendOrLog(value: T, onFailure: (() -> Unit)? = null) {
    val result = trySend(value)
    if (!result.isSuccess) {
        // A closed channel is logged and skips onFailure, while a full buffer carries no exception
        // and only triggers onFailure.
        if (result.isClosed) {
            Logger2.error("Channels", "Channel closed.")
        } else if (result.isFailure) {
            result.exceptionOrNull()?.let { throwable ->
                Logger2.error("Channels", "Fail to send value: $value", throwable)
            }
            onFailure?.invoke()
        }
    }

}
