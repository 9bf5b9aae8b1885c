/*
 * Records where the template came from and when its read finished, derives read and load
 * durations, and passes the container's resource start time and source type to SLMonitorCompat.
 * With a ResourceInfo, its type, start time, offline flag and byte size fill the container's
 * resource load info. Without one, the fallback constructor values are used and the load is marked
 * offline. Both timing metrics expect the two prepare_template marks from the template start and
 * end reporters.
 */
package com.bytedance.android.anniex.monitor

import com.bytedance.android.anniex.monitor.salamander.SLMonitorCompat
import com.bytedance.ies.bullet.service.base.ResourceInfo
import com.bytedance.ies.bullet.service.monitor.BulletMonitor
import com.zenlafen.tasm.base.TraceEvent

internal class TemplateReadEndReporter(
    private val resourceInfo: ResourceInfo?,
    private val containerId: String,
    private val readTemplateEndTime: Long,
    private val fallbackResType: String,
    private val fallbackStartTime: Long,
    private val fallbackWeight: Double
) : () -> Unit {

    override fun invoke() {
        report()
    }

    fun report() {
        if (resourceInfo != null) {
            val resType = resourceInfo.resTypeName()
            val startTime = resourceInfo.startTime
            val offline = resourceInfo.offline
            BulletMonitor.put(containerId, "template_res_type", resType)
            // If provideBytes returns null, the weight is 0.0.
            AnnieXMonitor.getResourceLoadInfo(containerId).apply {
                setSourceType(resType)
                this.startTime = startTime
                this.offline = offline
                // template size in KB, rounded to two decimals
                weight = resourceInfo.provideBytes()?.run { kotlin.d.a_2.a(size / 1024.0 * 100) / 100.0 } ?: 0.0
            }
            TraceEvent.a()
        } else {
            BulletMonitor.put(containerId, "template_res_type", fallbackResType)
            AnnieXMonitor.getResourceLoadInfo(containerId).apply {
                setSourceType(fallbackResType)
                startTime = fallbackStartTime
                offline = true
                weight = fallbackWeight
            }
        }
        val timer = AnnieXMonitor.getTimer(AnnieXMonitor.timingKey, containerId)
        timer.record("read_template_end", readTemplateEndTime)
        AnnieXMonitor.getMetrics(AnnieXMonitor.metricsKey, containerId).apply {
            record(
                "read_template", timer.duration(
                    "prepare_template_end",
                    "read_template_end"
                )
            )
            record(
                "resource_load", timer.duration(
                    "prepare_template_start",
                    "read_template_end"
                )
            )
        }
        // The values are read back from the load info, not from locals, so the data from either
        // branch is the data reported.
        val info = AnnieXMonitor.getResourceLoadInfo(containerId)
        SLMonitorCompat.report(containerId = containerId, templateStartTime = info.startTime, resType = info.sourceType)
    }
}
