/*
 * Pairs a mutable error message with a numeric code.
 */
package com.bytedance.salamander.anniex

class ErrorInfo(errorMsg: String, code: Int) {
    var message: String = errorMsg
    var code: Int = code
}
