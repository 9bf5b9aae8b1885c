package com.valreria.audio.audiov3.tracing

/**
 * Report hooks of one ASR task: success, the end of the session, steps and single events.
 */
interface AsrEventListener {
    fun reportSuccess(map: Map<String, Any?>?)

    fun completeSession(map: Map<String, Any?>?)

    fun reportStep(step: String, map: Map<String, Any?>?)

    fun reportStepEnd(step: String, map: Map<String, Any?>?)

    fun reportEvent(event: String, map: Map<String, Any?>?)
}
