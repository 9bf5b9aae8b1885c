/*
 * Records the template preparation start on the timer and BulletMonitor, sets enableForest to "1"
 * and signals load_template_start to any listener.
 */
package com.bytedance.android.anniex.monitor

import com.bytedance.ies.bullet.service.monitor.BulletMonitor

internal class PrepareTemplateStartReporter(
    private val containerId: String,
    private val startTime: Long
) : () -> Unit {

    override fun invoke() {
        report()
    }

    fun report() {
        val timer = AnnieXMonitor.getTimer(AnnieXMonitor.timingKey, containerId)
        timer.record("prepare_template_start", startTime)
        BulletMonitor.put(containerId, "prepare_template_start", startTime)
        BulletMonitor.put(containerId, "enableForest", "1")
        AnnieXMonitor.templateListeners[containerId]?.onStage("load_template_start")
        // kitcreate_to_rl spans from prepare_component_end, set by ContainerInitReporter, to this
        // start, so it depends on that reporter having run for the container.
        AnnieXMonitor.getMetrics(AnnieXMonitor.metricsKey, containerId).record(
            "kitcreate_to_rl", timer.duration(
                "prepare_component_end", "prepare_template_start"
            )
        )
    }
}
