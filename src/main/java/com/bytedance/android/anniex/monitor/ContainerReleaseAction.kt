package com.bytedance.android.anniex.monitor

import com.bytedance.android.anniex.monitor.salamander.SLMonitorCompat

/**
 * Monitor task to handle container release
 * This task cleans up all monitor data associated with a container ID
 *
 * @property containerId Container identifier to release
 */
internal class ContainerReleaseAction(private val containerId: String) : () -> Unit {
    override fun invoke() {
        releaseContainer()
    }

    fun releaseContainer() {
        // Every per-container map is cleared by the same id. A later RenderStateAction for this id
        // finds no template state and returns early.
        AnnieXMonitor.perfMetrics.remove(containerId)
        AnnieXMonitor.perfInfo.remove(containerId)
        AnnieXMonitor.dataById.remove(containerId)
        AnnieXMonitor.infoById.remove(containerId)
        AnnieXMonitor.sessionById.remove(containerId)
        AnnieXMonitor.viewsById.remove(containerId)
        AnnieXMonitor.listenersById.remove(containerId)
        AnnieXMonitor.templateStates.remove(containerId)
        
        SLMonitorCompat.release(containerId)
    }
}
