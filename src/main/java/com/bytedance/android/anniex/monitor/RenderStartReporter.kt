/*
 * Marks the start of rendering on BulletMonitor and the timer, then derives two metrics from
 * earlier marks and zeroes the render counter that MetricsReportAction increments.
 */
package com.bytedance.android.anniex.monitor

import com.bytedance.ies.bullet.service.monitor.BulletMonitor

internal class RenderStartReporter(
    private val containerId: String,
    private val renderStartTime: Long
) : () -> Unit {

    override fun invoke() {
        report()
    }

    fun report() {
        BulletMonitor.put(containerId, "engineview_render_start", renderStartTime)
        val timer = AnnieXMonitor.getTimer(AnnieXMonitor.timingKey, containerId)
        timer.record("render_template_start", renderStartTime)
        AnnieXMonitor.getMetrics(AnnieXMonitor.metricsKey, containerId).apply {
            // read_template_end comes from TemplateReadEndReporter, or from ContainerInitReporter
            // outside RELOAD; containerInitTime comes from ContainerInitReporter.
            record(
                "rl_to_render", timer.duration(
                    "read_template_end",
                    "render_template_start"
                )
            )
            record(
                "create_to_start_render",
                timer.duration(
                    "containerInitTime",
                    "render_template_start"
                )
            )
        }
        AnnieXMonitor.getRenderCounter(containerId).set(0)
    }
}
