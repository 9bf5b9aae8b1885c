/*
 * Contract for sending outgoing payloads, either as raw bytes or as text.
 */
package com.bytedance.edu.tutor.rtc.interfaces

/**
 * 数据发送接口
 */
interface DataSender {
    fun sendData(data: ByteArray)
    fun sendMessage(message: String)
}
