/*
 * Lifecycle hooks that all default to no-ops, so implementers override only what they need.
 */
package com.bytedance.edu.tutor.rtc.interfaces

/**
 * RTC事件监听接口
 */
interface RTCEventListener {
    fun onAttached() {}
    fun onDetached() {}
    fun registerMonitor() {}
    fun release() {}
}
