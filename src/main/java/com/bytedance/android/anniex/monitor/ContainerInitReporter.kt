/*
 * Records the baseline timing marks and zeroed metrics for a newly initialised container, all
 * stamped with the single init time, and publishes the component marks to BulletMonitor. The other
 * reporters here compute durations from these marks (prepare_component_end, containerInitTime), so
 * this one needs to run first for a container. In a shared scene it copies resource details from
 * the sharedId container, then passes the card scene to any template listener.
 */
package com.bytedance.android.anniex.monitor

import com.bytedance.ies.bullet.service.monitor.BulletMonitor
import com.zenlafen.tasm.base.TraceEvent

/**
 * Implements () -> Unit so it can be handed over as a callback; invoke and report do the same
 * work.
 */
internal class ContainerInitReporter(
    private val containerId: String,
    private val scene: AnnieXCardScene,
    private val sharedId: String,
    private val initTime: Long
) : () -> Unit {

    override fun invoke() {
        report()
    }

    fun report() {
        TraceEvent.a()
        val timer = AnnieXMonitor.getTimer(AnnieXMonitor.timingKey, containerId)
        val time = initTime
        val currentScene = scene
        // All three marks get the same time, so any duration between the component marks comes out
        // zero.
        timer.record("containerInitTime", time)
        timer.record("prepare_component_start", time)
        timer.record("prepare_component_end", time)
        if (currentScene != AnnieXCardScene.RELOAD) {
            timer.record("read_template_end", time)
        }
        BulletMonitor.put(containerId, "prepare_component_start", time)
        BulletMonitor.put(containerId, "prepare_component_end", time)
        AnnieXMonitor.getMetrics(AnnieXMonitor.metricsKey, containerId).apply {
            record("create_lynxview", 0L)
            record("jsb_register", 0L)
            if (currentScene != AnnieXCardScene.RELOAD) {
                record("download_template", 0L)
                record("read_template", 0L)
            }
        }
        // reuse the resource info of the container this one shares its template with
        if (AnnieXMonitor.isSharedScene(scene) && AnnieXMonitor.templateListeners.containsKey(sharedId)) {
            val resourceInfo = AnnieXMonitor.getResourceLoadInfo(sharedId)
            AnnieXMonitor.getResourceLoadInfo(containerId).apply {
                setSourceType(resourceInfo.sourceType)
                startTime = resourceInfo.startTime
                offline = resourceInfo.offline
            }
        }
        AnnieXMonitor.templateListeners[containerId]?.onCardScene(scene.value)
    }

}
