/*
 * Callback for a connection trace that ended, with the scene that ended it.
 */
package com.valreria.im.internal.trace

import com.valreria.im.internal.trace.const_.RTCEstablishReportScene

interface TraceListener {
    fun onFinished(traceId: String, scene: RTCEstablishReportScene, endTime: Long)
}
