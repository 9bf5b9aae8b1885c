/*
 * A single-method callback run when a watched timeout expires.
 */
package com.bytedance.edu.tutor.rtc.a

fun interface TimeoutCallback {
    /**
     * 超时回调方法
     *
     * 当监控的任务超时时会被调用，接收者可以在此方法中实现超时处理逻辑
     */
    fun onTimeout()
}
