/*
 * Lifecycle states of the RTC service: Connected is abstract and carries the current business
 * sub-state, while Error holds a message and an errorCode that defaults to -1.
 */
package com.bytedance.edu.tutor.rtc.api

sealed class RTCServiceStatus {
    object Initial: RTCServiceStatus()
    object Connecting: RTCServiceStatus()
    abstract class Connected: RTCServiceStatus() {
        abstract val businessState: RTCBusinessState
    }
    object Disconnecting: RTCServiceStatus()
    object Terminated: RTCServiceStatus()
    data class Error(val message: String, val errorCode: Int = -1, val extraInfo: String? = null): RTCServiceStatus()
}
