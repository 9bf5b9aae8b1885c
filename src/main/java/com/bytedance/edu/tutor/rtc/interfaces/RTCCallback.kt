/*
 * Two-way result callback: onSuccess with a typed value, or onError with a code and message.
 */
package com.bytedance.edu.tutor.rtc.interfaces

/**
 * RTC回调接口
 */
interface RTCCallback<T> {
    fun onSuccess(data: T)
    fun onError(code: Int, msg: String)
}
