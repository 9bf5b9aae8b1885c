package com.bytedance.android.anniex.monitor

import com.bytedance.ies.bullet.service.monitor.MonitorFieldRecorder

/**
 * Monitor task to report engine load end
 * This task reports when engine loading ends
 *
 * @property containerId Container identifier
 * @property endTime End time timestamp
 */
internal class EngineLoadEndReport(
    private val containerId: String,
    private val endTime: Long
) : () -> Unit {
    override fun invoke() {
        reportEngineLoadEnd()
    }

    fun reportEngineLoadEnd() {
        // Only records the field. Unlike other reports, it touches no perfMetrics and no template
        // state.
        MonitorFieldRecorder.put(containerId, "prepare_engine_load_end", endTime)
    }
}
