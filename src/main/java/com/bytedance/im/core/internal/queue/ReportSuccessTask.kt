/*
 * Builds the success variant of the imsdk_network_request event, with imsdk_result 1 and no error
 * fields, and reports it when run on the background thread.
 */
package com.bytedance.im.core.internal.queue

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.im.core.monitor.MonitorEvent

internal class ReportSuccessTask(
    private val item: QueueItem,
    private val duration: Long,
    private val isWs: Boolean
) : Runnable {

    override fun run() {
        MethodCollector.i(28411)
        val event = MonitorEvent.create()
            .eventName("imsdk_network_request")
            .param("imsdk_cmd", item.cmd)
            .param("url_path", SubPageEnterEvent.urlPath(item.cmd))
            .param("imsdk_result", 1)
            .param("seq_id", item.seqId)
            .param("duration", duration)
            .param("net_type", if (isWs) "ws" else "http")
            .param("retry_times", item.requestInfo.retry_count)
        // Adds the conversation id, uuid, log_id and status to the event when they are present.
        NetRequestReporter.addTraceFields(event, item)
        event.report()
        MethodCollector.o(28411)
    }
}
