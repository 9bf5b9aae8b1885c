/*
 * Turns a ReportBean into one event: doReport checks the report switch and queues the work on the
 * primary executor, where reportSync merges global, business and bean params and passes them to
 * the configured sink, or to ReportLogger if none is set.
 */
package com.e.a.report.internal

import com.e.a.a.scene.ParamStore
import com.e.a.a.scene.ReportBean
import com.e.a.a.scene.ReportLogger
import com.e.a.report.sink.EventSink

object ReporterWrapper {

    private fun resolveReporter(): EventSink {
        ReporterConfig.reporter?.let { return it }
        return ReportLogger
    }

    fun doReport(paramsBean: ReportBean) {
        val reportEnable = ReporterConfig.isReportEnabled()
        QualityLogger.logDebug("ReporterWrapper doReport, reportEnable: $reportEnable")
        // When reporting is off, the bean is dropped rather than queued.
        if (!reportEnable) {
            return
        }
        ReportExecutor.executePrimary {
            reportSync(paramsBean)
        }
    }

    fun reportSync(paramsBean: ReportBean) {
        val map = buildParams(paramsBean)

        if (ReporterConfig.isDebugEnabled()) {
            QualityLogger.logDebug("[DEBUG] ========================")
            QualityLogger.logDebug(map.toString())
            QualityLogger.logDebug("[DEBUG] ========================")
        }

        // The sink is resolved when the task runs, so a sink set after queuing still receives the
        // event.
        resolveReporter().onEvent(paramsBean.event, map)
    }

    private fun buildParams(paramsBean: ReportBean): Map<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        val map = paramsBean.toMap()
        // Each later putAll overwrites earlier keys, so bean fields override biz params, which
        // override global params; for example, a key present in both the global params and the
        // bean keeps the bean's value.
        addCommonParams(params)
        addExtraParams(paramsBean.bizType, params)
        params.putAll(map)
        return params
    }

    private fun addCommonParams(params: MutableMap<String, Any?>) {
        val globalParams = ParamStore.getGlobalParams()
        val filterParams = ParamStore.filterParams(globalParams)
        params.putAll(filterParams)
    }

    private fun addExtraParams(bizPrefixName: String, params: MutableMap<String, Any?>) {
        val bizParams = ParamStore.getBizParams(bizPrefixName)
        val filterParams = ParamStore.filterParams(bizParams)
        params.putAll(filterParams)
    }
}
