package com.e.a.report

import com.e.a.a.scene.SceneTracker
import com.e.a.report.internal.ReporterConfig
import com.e.a.report.sink.EventSink
import com.e.a.report.sink.ReportCallback

/**
 * Entry point for events. The sink can be replaced at any time.
 */
object EventReporter {

    /**
     * 设置事件 Sink
     *
     * 不调用时，代理方会被调用
     */
    @JvmStatic
    fun setReporter(reporter: EventSink) {
        // Replaces any earlier sink; events reported after this go to the new one.
        ReporterConfig.reporter = reporter
    }

    /**
     * 创建事件上报 Builder
     *
     * @param bizType 事件类型
     * @param name 事件名称
     * @param label 事件标签
     * @param params 额外参数
     */
    @JvmStatic
    fun createEvent(
        bizType: String,
        name: String? = null,
        label: String? = null,
        params: Map<String, Any> = emptyMap()
    ): ReportCallback {
        // Only bizType is required. Name and label may stay null.
        return SceneTracker.create(bizType, name, label, params = params)
    }
}
