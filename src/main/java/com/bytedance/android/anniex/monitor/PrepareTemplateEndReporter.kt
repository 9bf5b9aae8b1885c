/*
 * Records the template preparation end on the timer and BulletMonitor, signals load_template_end
 * to any listener, and stores download_template as the timer's duration from
 * prepare_template_start, which PrepareTemplateStartReporter records. The name matches the zero
 * that ContainerInitReporter sets outside RELOAD.
 */
package com.bytedance.android.anniex.monitor

import com.bytedance.ies.bullet.service.monitor.BulletMonitor

internal class PrepareTemplateEndReporter(
    private val containerId: String,
    private val endTime: Long
) : () -> Unit {

    override fun invoke() {
        report()
    }

    fun report() {
        val timer = AnnieXMonitor.getTimer(AnnieXMonitor.timingKey, containerId)
        timer.record("prepare_template_end", endTime)
        BulletMonitor.put(containerId, "prepare_template_end", endTime)
        AnnieXMonitor.templateListeners[containerId]?.onStage("load_template_end")
        AnnieXMonitor.getMetrics(AnnieXMonitor.metricsKey, containerId).record(
            "download_template", timer.duration(
                "prepare_template_start",
                "prepare_template_end"
            )
        )
    }
}
