package com.bytedance.android.anniex.monitor

/**
 * Monitor task to report page start
 * This task reports when page loading starts
 *
 * @property containerId Container identifier
 * @property startTime Start time timestamp
 */
internal class PageStartReport(
    private val containerId: String,
    private val startTime: Long
) : () -> Unit {
    override fun invoke() {
        reportPageStart()
    }

    fun reportPageStart() {
        // Only the metric is recorded. No MonitorFieldRecorder field is written for page start.
        AnnieXMonitor.lookupMetrics(AnnieXMonitor.perfMetrics, containerId).record("page_start", startTime)
    }
}
