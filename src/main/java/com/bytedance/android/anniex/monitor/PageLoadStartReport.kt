package com.bytedance.android.anniex.monitor

import com.bytedance.ies.bullet.service.monitor.MonitorFieldRecorder

/**
 * Monitor task to report page load start
 * This task reports when page loading starts
 *
 * @property containerId Container identifier
 * @property startTime Start time timestamp
 */
internal class PageLoadStartReport(
    private val containerId: String,
    private val startTime: Long
) : () -> Unit {
    override fun invoke() {
        reportPageLoadStart()
    }

    fun reportPageLoadStart() {
        AnnieXMonitor.lookupMetrics(AnnieXMonitor.perfMetrics, containerId).record("page_load", startTime)
        
        MonitorFieldRecorder.put(containerId, "prepare_engine_load_start", startTime)
        
        // Both events go to the same listener, "cancel" first and then "load_template_start". With
        // no listener for the container, both are skipped.
        AnnieXMonitor.templateStates[containerId]?.recordEvent("cancel")
        
        AnnieXMonitor.templateStates[containerId]?.recordEvent("load_template_start")
    }
}
