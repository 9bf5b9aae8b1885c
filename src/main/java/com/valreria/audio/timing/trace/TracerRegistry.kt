/*
 * Maps IDs to TtsTracer instances. A tracer is registered under a msgId and can later be moved to
 * a taskId key, after which getTracer finds it only by that taskId.
 */
package com.valreria.audio.timing.trace

import com.valreria.audio.audiov3.tracing.TtsTracer

object TracerRegistry {

    private val tracers by lazy { object : LinkedHashMap<String, TtsTracer>() {} }

    fun registerTracer(msgId: String, tracer: TtsTracer) {
        tracers[msgId] = tracer
    }

    fun rebindTracer(msgId: String, taskId: String) {
        // Only an existing msgId is moved, and its old key is removed. An existing entry for
        // taskId is replaced.
        if (tracers.containsKey(msgId)) {
            tracers.remove(msgId)?.let {
                tracers[taskId] = it
            }
        }
    }

    fun getTracer(taskId: String): TtsTracer? {
        return tracers[taskId]
    }
}
