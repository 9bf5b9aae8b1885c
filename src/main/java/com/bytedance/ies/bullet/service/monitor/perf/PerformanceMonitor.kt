/*
 * Keeps two long-lived event buffers, one for CPU and one for memory, into whose metrics and
 * extras JSON objects report merges incoming data. collectAndUpload reads recording values from
 * the session's RecordController, builds per-key CPU and memory extras and passes them to the
 * session's monitorCallback. It then merges the session's common params into each buffer's metrics
 * and sends both buffers to the EventReporter found for the session's bid. Nothing in this class
 * clears the buffers, so data merged by report stays in them across uploads.
 */
package com.bytedance.ies.bullet.service.monitor.perf

import com.bytedance.ies.bullet.core.BulletSession
import com.bytedance.ies.bullet.service.base.BulletEvent
import com.bytedance.ies.bullet.service.base.EventReporter
import com.bytedance.ies.bullet.service.base.impl.locator.ServiceLocator
import com.bytedance.ies.bullet.service.base.utils.SessionParamsCache
import com.bytedance.ies.bullet.service.monitor.utils.JsonMerger
import org.json.JSONObject

/**
 * 性能监控器
 */
class PerformanceMonitor {

    /**
     * cpu数据缓存
     */
    private val cpuStats = BulletEvent("bdx_monitor_cpu").apply {
        // Both objects start out empty, so the merges in report and collectAndUpload always have a
        // target object to merge into.
        metrics = JSONObject()
        extras = JSONObject()
    }

    /**
     * memory数据缓存
     */
    private val memoryStats = BulletEvent("bdx_monitor_memory").apply {
        metrics = JSONObject()
        extras = JSONObject()
    }

    /**
     * 合并监控数据，未知事件名同时合并到cpu和memory
     */
    fun report(eventName: String, metrics: JSONObject?, extras: JSONObject?) {
        // Metrics and extras go through two passes with the same dispatch: "bdx_monitor_cpu"
        // touches only cpuStats, while any other name, such as "custom", is merged into both
        // buffers.
        when (eventName) {
            "bdx_monitor_cpu" -> {
                cpuStats.metrics?.let {
                    JsonMerger.merge(
                            it,
                            metrics
                    )
                }
            }
            "bdx_monitor_memory" -> {
                memoryStats.metrics?.let {
                    JsonMerger.merge(
                            it,
                            metrics
                    )
                }
            }
            else -> {
                // For an unknown name, the same incoming metrics object is merged into both the
                // CPU and the memory buffers.
                cpuStats.metrics?.let {
                    JsonMerger.merge(
                            it,
                            metrics
                    )
                }

                memoryStats.metrics?.let {
                    JsonMerger.merge(
                            it,
                            metrics
                    )
                }
            }
        }
        when (eventName) {
            "bdx_monitor_cpu" -> {
                cpuStats.extras?.let { JsonMerger.merge(it, extras) }
            }
            "bdx_monitor_memory" -> {
                memoryStats.extras?.let { JsonMerger.merge(it, extras) }
            }
            else -> {
                cpuStats.extras?.let { JsonMerger.merge(it, extras) }

                memoryStats.extras?.let { JsonMerger.merge(it, extras) }
            }
        }
    }

    /**
     * 汇总采集数据，并上报
     */
    fun collectAndUpload(bulletContext: BulletSession) {
        // Common params are read here but merged into the buffers only after the callback reports
        // below.
        val commonParams = bulletContext.settings.commonParams

        // Recording data is read only when the session's context is a RecordController. Any other
        // context, or a null or false enabled flag, ends the upload before anything is built or
        // sent.
        val recordController = bulletContext.contextHolder.context as? RecordController

        val enable = recordController?.enabled
        if (recordController == null || enable == null || !enable.get()) {
            return
        }
        val metrics = JSONObject()
        // The stack is attached only when memoryValue("memory_warning") returns something other
        // than -1L.
        if (recordController.memoryValue("memory_warning") != -1L) {
            metrics.put("stack_on_memory_warning", recordController.stackOnMemoryWarning)
        }
        val cpuExtras = JSONObject()
        // Each key of the controller's cpuStats becomes one extras entry holding cpuValue for that
        // key. The memory loop below does the same with memoryValue.
        recordController.cpuStats.keys.forEach {
            cpuExtras.put(it, recordController.cpuValue(it))
        }

        val memoryExtras = JSONObject()
        recordController.memoryStats.keys.forEach {
            memoryExtras.put(it, recordController.memoryValue(it))
        }
        // Both calls share one metrics object, so the stack field, when set, appears in both
        // reports.
        bulletContext.monitorCallback.report("bdx_monitor_memory", metrics, memoryExtras)
        bulletContext.monitorCallback.report("bdx_monitor_cpu", metrics, cpuExtras)
        // monitor is taken from a session only on the first upload, and later sessions do not
        // replace it.
        if (memoryStats.monitor == null) {
            memoryStats.monitor = bulletContext.sessionParamsCache as SessionParamsCache
        }
        memoryStats.metrics?.let {
            JsonMerger.merge(
                it,
                commonParams
            )
        }
        // A null bid falls back to "default_bid". If no EventReporter is registered for that bid,
        // the ?. chain skips the report.
        ServiceLocator.get()
            .getService(bulletContext.bid ?: "default_bid", EventReporter::class.java)
            ?.report(memoryStats)
        if (cpuStats.monitor == null) {
            cpuStats.monitor = bulletContext.sessionParamsCache as SessionParamsCache
        }
        cpuStats.metrics?.let {
            JsonMerger.merge(
                it,
                commonParams
            )
        }
        ServiceLocator.get()
            .getService(bulletContext.bid ?: "default_bid", EventReporter::class.java)
            ?.report(cpuStats)
    }
}
