/*
 * Reports the outcome of each queued network request as a monitoring event, off the calling
 * thread. The two report entry points wrap the request in ReportSuccessTask or ReportFailedTask
 * and hand that task to ThreadUtils.runInBackground. Each task builds the event and then calls
 * addTraceFields before reporting it. addTraceFields serializes the request body to JSON and
 * copies selected nested fields, plus the response log id and status, onto the event. Each method
 * is bracketed by a MethodCollector.i/o pair with the same argument.
 */
package com.bytedance.im.core.internal.queue

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.im.core.monitor.ExceptionReporter
import com.bytedance.im.core.monitor.MonitorEvent
import com.bytedance.im.core.internal.utils.FieldsToString
import com.bytedance.im.core.internal.utils.ThreadUtils
import com.bytedance.im.core.proto.RequestBody
import com.bytedance.im.core.proto.Response
import org.json.JSONObject

object NetRequestReporter {

    fun reportSuccess(
        item: QueueItem,
        duration: Long,
        isWs: Boolean,
        response: Response?
    ) {
        MethodCollector.i(28490)
        // The response argument is not passed on; the task later reads item.response instead,
        // inside addTraceFields.
        ThreadUtils.runInBackground(ReportSuccessTask(item, duration, isWs))
        MethodCollector.o(28490)
    }

    fun reportFailure(
        item: QueueItem,
        duration: Long,
        isWs: Boolean,
        e: Exception,
        code: Int
    ) {
        MethodCollector.i(28503)
        ThreadUtils.runInBackground(ReportFailedTask(item, duration, code, e, isWs))
        MethodCollector.o(28503)
    }

    /**
     * Only keys one level below the body's top-level object fields are checked. If several nested
     * objects hold a match, param is called once per match.
     */
    fun addTraceFields(builder: MonitorEvent, item: QueueItem) {
        MethodCollector.i(28594)
        try {
            val body: RequestBody = item.requestInfo.body
            val requestInfo = FieldsToString.toJson(body)
            val jsonRequest = JSONObject(requestInfo)
            // Copy the conversation id and client message id out of the serialized request body
            for (value in jsonRequest.keys()) {
                val jsonRequestJson = jsonRequest.optJSONObject(value)
                if (jsonRequestJson != null) {
                    for (childKey in jsonRequestJson.keys()) {
                        if (childKey == "conversation_id") {
                            builder.param("conversation_id", jsonRequestJson.opt(childKey))
                        }
                        if (childKey == "client_message_id") {
                            builder.param("uuid", jsonRequestJson.opt(childKey))
                        }
                    }
                }
            }
            // These values come from item.response, not from the response passed to reportSuccess.
            if (item.response != null) {
                builder.param("log_id", item.response!!.log_id)
                builder.param("status", item.response!!.status_code)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ExceptionReporter.report(e)
        }
        MethodCollector.o(28594)
    }
}
