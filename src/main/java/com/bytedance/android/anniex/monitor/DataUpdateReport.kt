package com.bytedance.android.anniex.monitor

/**
 * Monitor task to report data update
 * This task reports when data is updated in the container
 *
 * @property containerId Container identifier
 * @property dataValue Data value
 */
internal class DataUpdateReport(
    private val containerId: String,
    private val dataValue: String
) : () -> Unit {
    override fun invoke() {
        reportDataUpdate()
    }

    fun reportDataUpdate() {
        val listener = AnnieXMonitor.templateStates[containerId]
        listener?.updateState("data_update")
        
        // Only stores the value, with arguments in value-then-id order. Unlike
        // MonitorDataUpdateAction, it merges no metrics and sends no report.
        AnnieXMonitor.setDataValue(dataValue, containerId)
    }
}
