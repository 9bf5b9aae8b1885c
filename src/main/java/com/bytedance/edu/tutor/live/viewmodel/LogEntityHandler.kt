package com.bytedance.edu.tutor.live.viewmodel

import com.edu.tutor.guix.widget.LogEntity

/**
 * [LogEntity] 适配器
 *
 * 接收日志实体后交由外部回调处理
 *
 * @param onLog 日志处理回调
 */
class LogEntityHandler(private val onLog: (LogEntity) -> Unit) : (LogEntity) -> Unit {
    /** 接收日志实体并转发 */
    override fun invoke(logEntity: LogEntity) = onLog(logEntity)
}
