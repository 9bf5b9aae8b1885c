/*
 * Sends a trace's click or expose event to TutorEventTracker under the action's event name. An
 * explicitly passed context is used first, otherwise the trace's own; TraceReporter offers the
 * same two calls as plain functions.
 */
package com.bytedance.edu.tutor.track

import android.content.Context
import com.bytedance.edu.tutor.TutorEventTracker

fun Trace.reportClick(context: Context? = null) {
    report(this, TraceAction.Click, context)
}

fun Trace.reportExpose(context: Context? = null) {
    report(this, TraceAction.Expose, context)
}

private fun report(trace: Trace, action: TraceAction, context: Context?) {
    val json = when (action) {
        TraceAction.Expose -> trace.buildExposeJson()
        else -> trace.toJson(action)
    }
    val ctx = context ?: trace.context
    if (trace.isDebugEnabled) {
        // Added after the JSON is built, so the flag appears even when a custom exporter produced
        // it.
        json.put("__trace_debug_enable__", true)
    }
    TutorEventTracker.trackEvent(action.actionName, json, context = ctx)
}

object TraceReporter {
    fun reportClick(trace: Trace, context: Context?) = trace.reportClick(context)

    fun reportExpose(trace: Trace, context: Context?) = trace.reportExpose(context)
}
