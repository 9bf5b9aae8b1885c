/*
 * Forwards each event report, with its settings, metrics and extra JSON, to the Monitor service
 * when one is registered; otherwise the report is dropped.
 */
package com.bytedance.pitaya.api

import com.bytedance.pitaya.inner.thridpart.IEventReport
import com.bytedance.pitaya.thirdcomponent.monitor.Monitor
import com.bytedance.pitaya.thirdcomponent.stddelegate.PitayaInnerServiceProvider
import org.json.JSONObject

internal class HostEventReporter : IEventReport {
    override fun reportEvent(eventName: String, settings: JSONObject?, metrics: JSONObject?, extra: JSONObject?) {
        PitayaInnerServiceProvider.getService(Monitor::class.java)?.monitorEvent(eventName, settings, metrics, extra)
    }
}
