/*
 * Turns AsrEventListener callbacks into report events for one TTS task. The wrapped audiov3
 * TtsReporter builds the shared parameters, and the collector from EventReporter sends them
 * together with each call's extra map. When taskId is empty, every method returns without
 * reporting.
 */
package com.valreria.audio.tts.reporter

import com.e.a.report.EventReporter
import com.e.a.report.sink.ReportCallback
import com.valreria.audio.audiov3.AudioRegistry
import com.valreria.audio.audiov3.tracing.AsrEventListener

class TtsReporter(private val taskId: String,
                  private val speaker: String,
                  private val modelName: String,
                  private val audioId: String?,
                  private val botId: String) : AsrEventListener{

    private var collector: ReportCallback? = null
    private var reporter: com.valreria.audio.audiov3.reporter.tts.TtsReporter? = null
    /**
     * start sets this flag and the first end or fail clears it, so only one of them reports per
     * start. A second end, or a fail after end, is dropped.
     */
    private var started = false

    init {
        reporter = com.valreria.audio.audiov3.reporter.tts.TtsReporter(taskId, speaker, modelName, botId)
        initCollector()
    }

    private fun initCollector() {
        // init callback
        collector = EventReporter.createEvent("Audio", "TTS_V2", "TTS_SAMI_V2")
    }

    override fun start(extra: Map<String, Any>?) {
        if (taskId.isEmpty()){ return }
        started = true
        reporter?.let {
            // The extra map is merged over a copy of the built params, so extra wins on key
            // clashes.
            collector?.onSuccessSimple(it.buildReportParams().toMutableMap().apply {
                if (!extra.isNullOrEmpty()) putAll(extra)
            })
        }
    }

    override fun end(extra: Map<String, Any>?) {
        if (taskId.isEmpty() || !started){ return }
        started = false
        reporter?.let {
           collector?.onSuccess(it.buildReportParams()?.toMutableMap()?.apply {
                if (!extra.isNullOrEmpty()) putAll(extra)
            })
        }
    }

    /**
     * Besides sending the failure report, this closes the trace root span for audioId with the
     * code and message when audioId is set. Both steps are skipped unless start ran first.
     */
    fun fail(extra: Map<String, Any>?, code: Int, message: String) {
        if (taskId.isEmpty() || !started){ return }
        started = false
        collector?.onFail(code, message, reporter?.buildReportParams()?.toMutableMap()?.apply {
            if (!extra.isNullOrEmpty()) putAll(extra)
        })
        if (audioId!=null) {
            AudioRegistry.traceReporter?.endRootSpanFromReceive(audioId,code ,"tts_failed", message)
        }
    }

    /**
     * Step and event calls do not check started, so they are sent before start and after end as
     * well.
     */
    override fun stepStart(key: String, extra: Map<String, Any>?) {
        if (taskId.isEmpty()) return
        collector?.onStepStart(key, null, reporter?.buildReportParams()?.toMutableMap()?.apply {
            if (!extra.isNullOrEmpty()) putAll(extra)
        })
    }

    override fun stepEnd(key: String, extra: Map<String, Any>?) {
        if (taskId.isEmpty()) return
        collector?.onStepSuccess(key, null,reporter?.buildReportParams()?.toMutableMap()?.apply {
            if (!extra.isNullOrEmpty()) putAll(extra)
        })
    }

    fun stepFail(key: String, extra: Map<String, Any>?, code: Int, message: String) {
        if (taskId.isEmpty()) return
        collector?.onStepFail(key, null, code, message,reporter?.buildReportParams()?.toMutableMap()?.apply {
            if (!extra.isNullOrEmpty()) putAll(extra)
        })
    }

    override fun event(name: String, extra: Map<String, Any>?) {
        if (taskId.isEmpty()) return
        collector?.onEvent(name, reporter?.buildReportParams()?.toMutableMap()?.apply {
            if (!extra.isNullOrEmpty()) putAll(extra)
        }.orEmpty())
    }
}
