/*
 * Retryable when the result URL is empty and the server message is non-empty.
 */
package com.bytedance.edu.tutor.adapter.phototrans

fun TranslateState.SuccessState.isRetryable(): Boolean =
    result.resultUrl.isEmpty() &&
        !(result.serverMessage?.isEmpty() ?: true)
