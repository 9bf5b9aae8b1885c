/*
 * Fills a devtool timer and metrics set from the given map, counts the render, resets the
 * container's monitor state and sends the summary through the container's reporter. When the
 * devtool, its owner and the perf-metrics method all exist, it also forwards each timeline event
 * to the devtool. It works on the devtool timing and metrics keys, which are separate from the
 * collections the other reporters here fill.
 */
package com.bytedance.android.anniex.monitor

import android.util.Log
import com.SystemApiHooks
import com.bytedance.ies.bullet.service.monitor.perf.MetricsHelper
import com.zenlafen.devtoolwrapper.LynxDevtool
import com.zenlafen.tasm.base.TraceEvent

internal class MetricsReportAction(
    private val containerId: String,
    private val metricsMap: Map<String, Any?>,
    private val devtool: LynxDevtool?
) : () -> Unit {

    override fun invoke() {
        report()
    }

    fun report() {
        TraceEvent.a()
        val timer = AnnieXMonitor.getTimer(AnnieXMonitor.devtoolTimingKey, containerId)
        val metrics = AnnieXMonitor.getMetrics(AnnieXMonitor.devtoolMetricsKey, containerId)
        MetricsHelper.collect(metricsMap as Map<String, Any>, timer, metrics)
        // RenderStartReporter sets this counter to 0, so it counts metrics reports since the last
        // render start.
        AnnieXMonitor.getRenderCounter(containerId).addAndGet(1)

        AnnieXMonitor.resetState(containerId)

        AnnieXMonitor.getReporter(containerId).report(
            instanceId = null,
            metrics = MetricsHelper.summarize(timer, metrics)
        )

        val id = containerId
        val owner = devtool

        // forward the timeline to the devtool through its reflected onPerfMetricsEvent method
        if (!TraceEvent.a() && owner != null && owner.mOwner != null && AnnieXMonitor.getPerfMetricsMethod() != null) {
            AnnieXMonitor.reportToDevtool(id, callback = { tracertTimeline ->
                try {
                    val extras = tracertTimeline.payload
                    if (extras != null) {
                        AnnieXMonitor.getPerfMetricsMethod()?.invoke(owner, tracertTimeline.eventName, extras)
                        Log.d("AnnieXMonitorManager", "Report info to lynx devtool $id : $extras")
                    }
                } catch (e: Throwable) {
                    SystemApiHooks.logError("AnnieXMonitorManager", "Report with LynxDevtool.onPerfMetricsEvent failed, e: $e")
                }
            }, force = false)
        }
    }
}
