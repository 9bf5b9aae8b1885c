/*
 * Records the end of a container's template download. It stamps the end time, moves the template
 * listener to "load_template_end" and copies the source type into the load info. It then derives a
 * "download_template" duration and passes the load start time and source type to SLMonitorCompat.
 */
package com.bytedance.android.anniex.monitor

import com.bytedance.android.anniex.monitor.salamander.SLMonitorCompat
import com.bytedance.ies.bullet.core.ResourceLoadInfo
import com.bytedance.ies.bullet.service.monitor.MonitorFieldRecorder

/**
 * Monitor task to report template download
 * This task reports when template download completes
 *
 * @property containerId Container identifier
 * @property endTime End time timestamp
 * @property info Resource load info
 */
internal class TemplateDownloadReport(
    private val containerId: String,
    private val endTime: Long,
    private val info: ResourceLoadInfo
) : () -> Unit {
    override fun invoke() {
        reportTemplateDownload()
    }

    fun reportTemplateDownload() {
        val metrics = AnnieXMonitor.lookupMetrics(AnnieXMonitor.perfMetrics, containerId)
        metrics.record("prepare_template_end", endTime)
        
        MonitorFieldRecorder.put(containerId, "prepare_template_end", endTime)
        
        val listener = AnnieXMonitor.templateStates[containerId]
        // Skipped silently when no listener is registered for this id.
        listener?.updateState("load_template_end")
        
        AnnieXMonitor.loadInfo(containerId).setSourceType(info.sourceType)
        
        val infoSet = AnnieXMonitor.lookupSet(AnnieXMonitor.perfInfo, containerId)
        // "prepare_template_start" is not recorded by this task, so this duration depends on that
        // mark having been stored earlier for the same container.
        infoSet.put("download_template", metrics.interval("prepare_template_start", "prepare_template_end"))
        
        // Load info is read again after setSourceType, and its sourceType is what gets forwarded.
        val loadInfo = AnnieXMonitor.loadInfo(containerId)
        SLMonitorCompat.updateResourceInfo(containerId, loadInfo.startTime, loadInfo.sourceType)
    }
}
