package com.valreria.audio.audiov3.tracing

/**
 * Report hooks of one speech task: success, the end of the session, steps and single events. The
 * ASR reporter takes the report* forms, the TTS reporter the start, end, step and event forms; each
 * hook a reporter leaves out reports nothing.
 */
interface AsrEventListener {
    fun reportSuccess(map: Map<String, Any?>?) {}

    fun completeSession(map: Map<String, Any?>?) {}

    fun reportStep(step: String, map: Map<String, Any?>?) {}

    fun reportStepEnd(step: String, map: Map<String, Any?>?) {}

    fun reportEvent(event: String, map: Map<String, Any?>?) {}

    fun start(extra: Map<String, Any>?) {}

    fun end(extra: Map<String, Any>?) {}

    fun stepStart(key: String, extra: Map<String, Any>?) {}

    fun stepEnd(key: String, extra: Map<String, Any>?) {}

    fun event(name: String, extra: Map<String, Any>?) {}
}
