/*
 * Decides whether a container's render can be reported and, if so, builds and sends its reports.
 * The decision rests on the TemplateStateListener that ContainerInitReport registers. With no
 * listener, nothing happens. A listener that is done or not in "success" state ends the run. It is
 * marked done, after a cancel report when cancelled, only if there is no onReady callback.
 * Otherwise main, resource and single reports are built from the container's perf metrics and
 * info.
 */
package com.bytedance.android.anniex.monitor

import com.bytedance.ies.bullet.service.base.BulletEvent
import com.bytedance.ies.bullet.service.base.utils.KitType
import com.bytedance.ies.bullet.service.monitor.cancel.CancelReporter
import com.bytedance.ies.bullet.service.monitor.report.ReportBuilder
import com.zenlafen.tasm.base.TraceEvent

/**
 * Monitor task to handle render state change
 * This task processes page rendering state and reports monitor data
 *
 * @property containerId Container identifier
 * @property reportUpdate Whether to report update
 * @property skipLayoutCheck Whether to skip layout check
 * @property kitType Kit type
 * @property onReady Callback when ready
 */
internal class RenderStateAction(
    private val containerId: String,
    private val reportUpdate: Boolean,
    private val skipLayoutCheck: Boolean,
    private val kitType: KitType,
    private val onReady: ((BulletEvent) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        renderPage()
    }

    fun renderPage() {
        if (!AnnieXMonitor.templateStates.containsKey(containerId)) {
            TraceEvent.a()
            return
        }
        
        // The update mark is set before the state checks, so it sticks even when the run returns
        // early.
        if (reportUpdate) {
            AnnieXMonitor.markUpdated(containerId = containerId)
        }
        
        val listener = AnnieXMonitor.templateStates[containerId]
        if (listener != null) {
            TraceEvent.a()
            
            // Example: done false, state "cancel", onReady null sends one cancel report and sets
            // done, so a repeat run returns here without reporting again.
            if (listener.done || listener.state != "success") {
                // With a callback present the listener is left as is, so it stays not done.
                if (onReady == null) {
                    if (!listener.done && listener.state == "cancel") {
                        CancelReporter.report(
                            AnnieXMonitor.bulletContext(containerId),
                            AnnieXMonitor.loadInfo(containerId),
                            "AnnieXCard"
                        )
                    }
                    listener.done = true
                }
                return
            }
            
            // In "new" mode the report waits until infoById has "layout" or "layout_ssr".
            // Returning leaves done false, so a later run can retry. skipLayoutCheck bypasses this
            // wait.
            if (listener.mode == "new" && !skipLayoutCheck) {
                val infoSet = AnnieXMonitor.lookupSet(AnnieXMonitor.infoById, containerId)
                if (!infoSet.has("layout") && !infoSet.has("layout_ssr")) {
                    TraceEvent.a()
                    return
                }
            }
            
            TraceEvent.a()
            
            val bulletContext = AnnieXMonitor.bulletContext(containerId)
            val loadInfo = AnnieXMonitor.loadInfo(containerId)
            val metrics = AnnieXMonitor.lookupMetrics(AnnieXMonitor.perfMetrics, containerId)
            val infoSet = AnnieXMonitor.lookupSet(AnnieXMonitor.perfInfo, containerId)
            
            val mainBlock = ReportBuilder.buildMainReport(
                bulletContext,
                loadInfo,
                metrics,
                infoSet,
                "AnnieXCard",
                listener.mode,
                kitType
            )
            
            bulletContext.applyReport(mainBlock.category, mainBlock.metric)
            
            val mainBlockReport = ReportBuilder.buildResourceReport(bulletContext, loadInfo, metrics)
            val singleBlock = ReportBuilder.buildSingleReport(bulletContext)
            
            // Without a callback all three reports are sent and done is set, so later runs stop at
            // the state check. With a callback only the single report is handed over, and done
            // stays false.
            if (onReady == null) {
                ReportBuilder.send(bulletContext, mainBlock, mainBlockReport, singleBlock)
                listener.done = true
            } else {
                onReady.invoke(singleBlock)
            }
        }
    }
}
