package com.bytedance.android.anniex.monitor

import com.bytedance.ies.bullet.service.monitor.MonitorFieldRecorder

/**
 * Monitor task to report component start
 * This task reports when component initialization starts
 *
 * @property containerId Container identifier
 * @property startTime Start time timestamp
 */
internal class ComponentStartReport(
    private val containerId: String,
    private val startTime: Long
) : () -> Unit {
    override fun invoke() {
        reportComponentStart()
    }

    fun reportComponentStart() {
        val metrics = AnnieXMonitor.lookupMetrics(AnnieXMonitor.perfMetrics, containerId)
        // The same start time is stored under two keys. WebViewCreateReport measures
        // create_webview from prepare_component_start.
        metrics.record("containerInitTime", startTime)
        metrics.record("prepare_component_start", startTime)
        
        MonitorFieldRecorder.put(containerId, "prepare_component_start", startTime)
    }
}
