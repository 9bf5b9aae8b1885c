/*
 * Acts as an event sink that logs each event's parameters as JSON with four-space indentation,
 * between start and end marker lines.
 */
package com.e.a.a.scene

import com.e.a.report.internal.QualityLogger
import com.e.a.report.sink.EventSink
import org.json.JSONObject

object ReportLogger : EventSink {
    override fun onEvent(event: String, params: Map<String, Any?>) {
        val jsonObject = JSONObject(params)
        QualityLogger.logInfo("onReport $event ==== start")
        QualityLogger.logInfo(jsonObject.toString(4))
        QualityLogger.logInfo("onReport $event ==== end")
    }
}
