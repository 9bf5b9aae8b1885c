/*
 * Exposes log entries as a shared flow whose values may be null.
 */
package com.bytedance.edu.tutor.rtc.interfaces

import com.edu.tutor.guix.widget.LogEntity
import kotlinx.coroutines.flow.SharedFlow

/**
 * 日志流接口
 * 负责日志事件流相关功能
 */
interface LogStreamProvider {
    fun getLogs(): SharedFlow<LogEntity?>
}
