/*
 * Sends a signal, either returning a Long directly or delivering one to an RTCCallback
 * asynchronously.
 */
package com.bytedance.edu.tutor.rtc.interfaces

import hippo.message.ai_tutor_rtc_protocol.kotlin.Signal

/**
 * 信号发送接口
 */
interface SignalSender {
    fun sendSignal(signal: Signal): Long
    fun sendSignalAsync(signal: Signal, callback: RTCCallback<Long>)
}
