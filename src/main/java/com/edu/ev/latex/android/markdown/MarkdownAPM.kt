/*
 * Times blocks and reports events through AppLog, sending each report on a background coroutine so
 * the caller's thread does not wait on logging.
 */
package com.edu.ev.latex.android.markdown

import android.os.SystemClock
import com.bytedance.applog.AppLog
import com.bytedance.edu.tutor.json.json
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

internal object MarkdownAPM {

    private val scope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Default) + CoroutineName("MarkdownAPM") }

    fun <R> recordBlock(event: String, block: () -> R): R {
        // elapsedRealtime is monotonic, so wall-clock changes do not skew the duration.
        val startTime = SystemClock.elapsedRealtime()
        // If block throws, nothing is reported and the exception reaches the caller.
        val r = block()
        scope.launch {
            AppLog.onEventV3(event, buildEventJson(mapOf("duration" to (SystemClock.elapsedRealtime() - startTime))))
        }
        return r
    }

    fun sceneReport(event: String, params: Map<String, Any?>?) {
        scope.launch {
            // A null params map sends the event with no JSON payload.
            AppLog.onEventV3(event, params?.let { buildEventJson(params) })
        }
    }

    fun buildEventJson(params: Map<String, Any?>) = json {
        params.forEach {
            putOptional(it.key, it.value)
        }
    }
}
