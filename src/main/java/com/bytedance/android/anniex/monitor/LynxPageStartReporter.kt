/*
 * Records the page start time as the lynx_page_start mark on the container's timer; invoke only
 * calls report.
 */
package com.bytedance.android.anniex.monitor

internal class LynxPageStartReporter(
    private val containerId: String,
    private val pageStartTime: Long
) : () -> Unit {

    override fun invoke() {
        report()
    }

    fun report() {
        AnnieXMonitor.getTimer(AnnieXMonitor.timingKey, containerId)
            .record("lynx_page_start", pageStartTime)
    }
}
