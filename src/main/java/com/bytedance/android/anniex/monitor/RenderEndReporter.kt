/*
 * Records the render end mark and stores render_template_main as the timer's duration from
 * render_template_start, which RenderStartReporter records, to this mark; invoke only calls
 * report.
 */
package com.bytedance.android.anniex.monitor

internal class RenderEndReporter(
    private val containerId: String,
    private val renderEndTime: Long
) : () -> Unit {
    override fun invoke() {
        report()
    }

    fun report() {
        val timer = AnnieXMonitor.getTimer(AnnieXMonitor.timingKey, containerId)
        timer.record("render_template_end", renderEndTime)
        AnnieXMonitor.getMetrics(AnnieXMonitor.metricsKey, containerId).apply {
            record(
                "render_template_main", timer.duration(
                    "render_template_start", "render_template_end"
                )
            )
        }
    }
}
