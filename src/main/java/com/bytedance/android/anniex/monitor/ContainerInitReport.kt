/*
 * Seeds a container's monitor state when its initialization starts, as a task taking no arguments.
 * It begins the bullet context if needed and stamps the start time into perf metrics and the field
 * recorder. It then registers a fresh TemplateStateListener in templateStates and records
 * container, biz and view-type fields. RenderStateAction returns early and DataUpdateReport skips
 * its listener update while no listener exists for the id, so this should run before them.
 */
package com.bytedance.android.anniex.monitor

import com.bytedance.android.anniex.monitor.salamander.SLMonitorCompat
import com.bytedance.ies.bullet.base.core.common.Components
import com.bytedance.ies.bullet.service.monitor.MonitorFieldRecorder
import com.zenlafen.tasm.base.TraceEvent

/**
 * Monitor task to report container initialization
 * This task reports when container initialization starts
 *
 * @property containerId Container identifier
 * @property viewType View type
 * @property biz Business identifier
 * @property startTime Start time timestamp
 */
internal class ContainerInitReport(
    private val containerId: String,
    private val viewType: String?,
    private val biz: String,
    private val startTime: Long
) : () -> Unit {
    override fun invoke() {
        reportContainerInit()
    }

    fun reportContainerInit() {
        val bulletContext = AnnieXMonitor.bulletContext(containerId)
        
        // An already-initialized context keeps its original start time and biz, so only the first
        // run for an id begins it.
        if (!bulletContext.initialized) {
            bulletContext.begin(containerId, "AnnieXCard", startTime)
            bulletContext.updateBiz(biz)
        }
        
        val metrics = AnnieXMonitor.lookupMetrics(AnnieXMonitor.perfMetrics, containerId)
        // InitDataEndReport measures "schema_convert" from this mark to "prepare_init_data_end".
        metrics.record("prepare_init_data_start", startTime)
        
        MonitorFieldRecorder.put(containerId, "prepare_init_data_start", startTime)
        
        TraceEvent.a()
        
        // Replaces any listener already stored for this id, so its template state starts over.
        AnnieXMonitor.templateStates[containerId] = TemplateStateListener()
        
        // A null viewType leaves "annie_view_type" unset.
        if (viewType != null) {
            MonitorFieldRecorder.putString(containerId, "annie_view_type", viewType)
        }
        
        MonitorFieldRecorder.put(containerId, "container_name", "AnnieX")
        MonitorFieldRecorder.put(containerId, "biz", biz)
        
        MonitorFieldRecorder.put(containerId, "core_view_type", "AnnieXCard")
        
        // Pushes Biz and a CoreViewType of "AnnieXCard" into the base string fields for this
        // container.
        SLMonitorCompat.collectContainerBaseStringField(containerId, ContainerInitBizCollector(biz))
        
        // Only an exact "AnnieXCard" view type adds the card fields; any other value, or null,
        // skips them.
        if (viewType == "AnnieXCard") {
            MonitorFieldRecorder.put(containerId, "view_type", "card")
            MonitorFieldRecorder.put(containerId, "client_component", Components.View.tag)
            SLMonitorCompat.collectContainerBaseStringField(containerId, ContainerInitViewTagCollector)
        }
    }
}
