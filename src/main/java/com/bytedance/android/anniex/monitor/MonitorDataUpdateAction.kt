package com.bytedance.android.anniex.monitor

import com.bytedance.ies.bullet.service.monitor.report.MetricsMerger
import com.zenlafen.tasm.base.TraceEvent

/**
 * Monitor task to report data update
 * This task merges the updated data into the container's monitor data and reports it
 *
 * @property containerId Container identifier
 * @property extras Extra metadata map to add to monitor
 * @property durations Duration metrics map
 * @property dataValue Data value identifier
 */
internal class MonitorDataUpdateAction(
    private val containerId: String,
    private val extras: Map<String, Any>,
    private val durations: Map<String, Long>,
    private val dataValue: String
) : () -> Unit {
    override fun invoke() {
        reportDataUpdate()
    }

    fun reportDataUpdate() {
        TraceEvent.a()
        
        // Both lookups are keyed by containerId. The three merges below write into these same
        // metrics and infoSet, so they must all run before the snapshot is built from them.
        val metrics = AnnieXMonitor.lookupMetrics(AnnieXMonitor.dataById, containerId)
        val infoSet = AnnieXMonitor.lookupSet(AnnieXMonitor.infoById, containerId)
        
        MetricsMerger.mergeExtras(extras, metrics, infoSet)
        MetricsMerger.mergeTimings(extras, durations, metrics, infoSet)
        MetricsMerger.mergeDurations(extras, durations, metrics, infoSet)
        
        // Counted on every call, whether or not a template state listener exists for this
        // container.
        AnnieXMonitor.dataUpdateCount(containerId).addAndGet(1)
        
        AnnieXMonitor.recordDataUpdate(containerId, dataValue)
        
        val listener = AnnieXMonitor.templateStates[containerId]
        listener?.updateState("data_update")
        
        AnnieXMonitor.markUpdated(containerId = containerId)
        
        val bulletContext = AnnieXMonitor.bulletContext(containerId)
        // Built only after the merges and the update mark, so the report carries the merged
        // values.
        val reporters = MetricsMerger.buildSnapshot(metrics, infoSet)
        bulletContext.applyReport(null, reporters)
    }
}
