package com.valreria.audio.audiov3

import org.json.JSONObject

/**
 * Interface for tracing operations.
 * Consumer implements this to provide tracing capabilities.
 */
interface TraceReporter {
    /**
     * Every call is keyed by traceId; span names are scoped to that trace.
     */
    fun startSpan(traceId: String, spanName: String)

    fun runInSpan(traceId: String?, spanName: String?, block: (String?, String?) -> Unit)

    fun runInTrace(traceId: String, block: (String, String) -> Unit)

    /**
     * A nullable result, so callers must handle a traceId with no current span.
     */
    fun getCurrentSpanContext(traceId: String): String?

    fun getOrCreateTraceContext(traceId: String?): String

    /**
     * End the root span from receive side.
     */
    fun endRootSpanFromReceive(
        traceId: String,
        errorCode: Int? = null,
        errorMessage: String? = null,
        extra: String? = null
    )

    /**
     * Start a span from send side with optional data.
     */
    fun startSpanFromSend(traceId: String?, spanName: String, data: JSONObject? = null)

    /**
     * End a span from send side.
     */
    fun endSpanFromSend(
        traceId: String,
        spanName: String,
        errorCode: Int? = null,
        errorMessage: String? = null,
        data: JSONObject? = null
    )

    /**
     * Unlike endRootSpanFromReceive, nothing here has a default; pass null explicitly for unused
     * values.
     */
    fun endRootSpan(traceId: String, errorCode: Int?, errorMessage: String?, extra: String?)

    /**
     * End a span from receive side.
     */
    fun endSpanFromReceive(traceId: String, spanName: String, errorCode: Int? = null, errorMessage: String? = null)

    fun getSpanContext(traceId: String?): String?

    fun traceSpan(traceId: String, block: (String, String) -> Unit)

    fun getTraceId(traceId: String): String?

    fun endSpanFromStart(traceId: String?, spanName: String, errorCode: Int? = null, errorMessage: String? = null)
}
