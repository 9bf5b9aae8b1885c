/*
 * Models translation errors; MessageError carries a mutable message with a default
 * failure-and-retry prompt.
 */
package com.bytedance.edu.tutor.adapter.phototrans

sealed class TransError {
    class MessageError(var message: String = "翻译失败，请重试") : TransError()
}
