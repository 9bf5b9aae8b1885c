/*
 * Builds the failure variant of the imsdk_network_request event and reports it when run on the
 * background thread.
 */
package com.bytedance.im.core.internal.queue

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.im.core.monitor.ExceptionReporter
import com.bytedance.im.core.monitor.MonitorEvent

internal class ReportFailedTask(
    private val item: QueueItem,
    private val duration: Long,
    private val code: Int,
    private val exception: Exception,
    private val isWs: Boolean
) : Runnable {

    override fun run() {
        MethodCollector.i(28412)
        val event = MonitorEvent.create()
            .eventName("imsdk_network_request")
            .param("imsdk_cmd", item.cmd)
            .param("url_path", SubPageEnterEvent.urlPath(item.cmd))
            .param("imsdk_result", 0)
            .param("seq_id", item.seqId)
            .param("duration", duration)
            .param("error_msg", "net_request_failed")
            .param("error_code", code)
            .param("error_stack", ExceptionReporter.getStackTraceString(exception))
            .param("net_type", if (isWs) "ws" else "http")
            .param("retry_times", item.requestInfo.retry_count)

        // Body-derived fields are added last, so if parsing fails the event still carries all the
        // params above.
        NetRequestReporter.addTraceFields(event, item)
        event.report()
        MethodCollector.o(28412)
    }
}
