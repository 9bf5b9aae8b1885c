package com.bytedance.android.anniex.monitor

/**
 * Monitor task to report page finish
 * This task reports when page loading finishes
 *
 * @property containerId Container identifier
 * @property endTime End time timestamp
 */
internal class PageFinishReport(
    private val containerId: String,
    private val endTime: Long
) : () -> Unit {
    override fun invoke() {
        reportPageFinish()
    }

    fun reportPageFinish() {
        // Records the "success" event, then moves the state to "load_success". Both are skipped
        // when the container has no listener.
        val listener = AnnieXMonitor.templateStates[containerId]
        listener?.recordEvent("success")
        
        val updateListener = AnnieXMonitor.templateStates[containerId]
        updateListener?.updateState("load_success")
        
        AnnieXMonitor.lookupMetrics(AnnieXMonitor.perfMetrics, containerId).record("page_finish", endTime)
    }
}
