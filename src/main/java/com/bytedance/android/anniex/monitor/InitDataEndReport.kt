package com.bytedance.android.anniex.monitor

import com.bytedance.ies.bullet.service.monitor.MonitorFieldRecorder

/**
 * Monitor task to report init data end
 * This task reports when initialization data processing ends
 *
 * @property containerId Container identifier
 * @property endTime End time timestamp
 */
internal class InitDataEndReport(
    private val containerId: String,
    private val endTime: Long
) : () -> Unit {
    override fun invoke() {
        reportInitDataEnd()
    }

    fun reportInitDataEnd() {
        val metrics = AnnieXMonitor.lookupMetrics(AnnieXMonitor.perfMetrics, containerId)
        metrics.record("prepare_init_data_end", endTime)
        
        MonitorFieldRecorder.put(containerId, "prepare_init_data_end", endTime)
        
        val infoSet = AnnieXMonitor.lookupSet(AnnieXMonitor.perfInfo, containerId)
        // The end must be recorded first. schema_convert is the interval from the start recorded
        // by ContainerInitReport to this end.
        infoSet.put("schema_convert", metrics.interval("prepare_init_data_start", "prepare_init_data_end"))
    }
}
