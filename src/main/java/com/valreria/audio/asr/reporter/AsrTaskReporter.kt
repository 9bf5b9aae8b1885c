/*
 * Adapts ASR lifecycle callbacks into calls on one EventReporter event session, created per task
 * ID with model and SDK-version params. Each callback builds its params from AsrReporter's base
 * params, overlays the caller's map and then adds the current retry count. reportSuccess marks the
 * session as started. completeSession and reportFailure do nothing until that has happened, and
 * reportFailure also ends the root trace span for the task. An empty task ID turns every callback
 * into a no-op.
 */
package com.valreria.audio.asr.reporter

import com.e.a.report.EventReporter
import com.e.a.report.sink.ReportCallback
import com.valreria.audio.audiov3.AudioRegistry
import com.valreria.audio.audiov3.reporter.asr.AsrReporter
import com.valreria.audio.audiov3.tracing.AsrEventListener

class AsrTaskReporter(
    private val mTaskId: String,
    private val model: String?,
    private val conversationId: String?,
    private val mSamiSdkVersion: String,
    private val isAudioMessage: Int,
    var botId: String = ""
) : AsrEventListener {

    private var asrReporter: AsrReporter? = null
    /**
     * Created once in init. Every callback reports through this same session.
     */
    private var eventSession: ReportCallback? = null
    private var retryCount = 0
    /**
     * Set only by reportSuccess; it gates completeSession and reportFailure.
     */
    private var hasStarted = false

    /**
     * initReporter reads botId here, at construction. Later assignments to botId do not reach
     * asrReporter.
     */
    init {
        initReporter()
        initSession()
    }

    private fun initReporter() {
        asrReporter = AsrReporter(conversationId ?: "", botId)
    }

    private fun initSession() {
        eventSession = EventReporter.createEvent(
            bizType = "Audio",
            name = "ASR_V2",
            label = "ASR_SAMI_V2",
            params = mapOf(
                "task_id" to mTaskId,
                "model" to (model ?: ""),
                "sami_sdk_version" to mSamiSdkVersion,
                "is_audio_message" to isAudioMessage
            )
        )
    }

    fun incrementRetryCount(): Int {
        // Post-increment: the first call returns 0 and leaves retryCount at 1, so the returned
        // value is the count before this retry.
        return retryCount++
    }

    override fun reportSuccess(map: Map<String, Any?>?) {
        // An empty task ID disables this reporter.
        if (mTaskId.isEmpty()) return
        hasStarted = true
        eventSession?.onSuccessSimple(
            asrReporter?.buildReportParams()?.toMutableMap<String, Any?>()?.apply {
                // Caller entries override the base params. retry_time is put last, so a caller's
                // retry_time is replaced. If asrReporter is null, the whole params map is empty.
                map?.let { if (it.isNotEmpty()) putAll(it) }
                put("retry_time", retryCount)
            }.orEmpty()
        )
    }

    override fun completeSession(map: Map<String, Any?>?) {
        // A session that never reached reportSuccess is neither completed nor failed here.
        if (mTaskId.isEmpty() || !hasStarted) return
        // Unlike reportSuccess, no orEmpty is applied, so a null asrReporter passes null params.
        eventSession?.onSuccess(
            asrReporter?.buildReportParams()?.toMutableMap<String, Any?>()?.apply {
                // Same overlay order as reportSuccess: caller entries replace base ones, then
                // retry_time replaces any caller value.
                map?.let { if (it.isNotEmpty()) putAll(it) }
                put("retry_time", retryCount)
            }
        )
    }

    fun reportFailure(map: Map<String, Any?>?, errorCode: Int, errMsg: String) {
        if (mTaskId.isEmpty() || !hasStarted) return
        eventSession?.onFail(
            errorCode,
            errMsg,
            asrReporter?.buildReportParams()?.toMutableMap<String, Any?>()?.apply {
                map?.let { if (it.isNotEmpty()) putAll(it) }
                put("retry_time", retryCount)
            }
        )
        // APM Trace
        AudioRegistry.traceReporter?.endRootSpan(mTaskId, errorCode, "asr_failed", errMsg)
    }

    override fun reportStep(step: String, map: Map<String, Any?>?) {
        if (mTaskId.isEmpty()) return
        // The step string is passed as both of the first two arguments.
        eventSession?.onStepStart(
            step,
            step,
            asrReporter?.buildReportParams()?.toMutableMap<String, Any?>()?.apply {
                map?.let { if (it.isNotEmpty()) putAll(it) }
                put("retry_time", retryCount)
            }
        )
    }

    override fun reportStepEnd(step: String, map: Map<String, Any?>?) {
        if (mTaskId.isEmpty()) return
        eventSession?.onStepSuccess(
            step,
            step,
            asrReporter?.buildReportParams()?.toMutableMap<String, Any?>()?.apply {
                map?.let { if (it.isNotEmpty()) putAll(it) }
                put("retry_time", retryCount)
            }
        )
    }

    fun reportStepFailure(step: String, map: Map<String, Any?>?, errorCode: Int, errMsg: String) {
        if (mTaskId.isEmpty()) return
        eventSession?.onStepFail(
            step,
            step,
            errorCode,
            errMsg,
            asrReporter?.buildReportParams()?.toMutableMap<String, Any?>()?.apply {
                map?.let { if (it.isNotEmpty()) putAll(it) }
                put("retry_time", retryCount)
            }
        )
    }

    override fun reportEvent(event: String, map: Map<String, Any?>?) {
        if (mTaskId.isEmpty()) return
        eventSession?.onEvent(
            event,
            asrReporter?.buildReportParams()?.toMutableMap<String, Any?>()?.apply {
                // Unlike the other callbacks, reportEvent adds no retry_time.
                map?.let { if (it.isNotEmpty()) putAll(it) }
            }.orEmpty()
        )
    }

    companion object
}
