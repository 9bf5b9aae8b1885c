/*
 * Records timing milestones of one TTS playback task and reports them as two analytics events
 * through AudioRegistry.eventLogger. create() builds a tracer and stamps the creation time.
 * setTaskInfo and setExtras fill in identifiers, start logs a start event and fixes the start
 * time, and the mark methods stamp request, first package, buffer start and play start. end,
 * called directly or via setError, logs durations and the outcome. Times come from
 * SystemClock.elapsedRealtime, so differences are milliseconds unaffected by wall-clock changes,
 * and after end has run once, start and end do nothing.
 */
package com.valreria.audio.audiov3.tracing

import android.os.SystemClock
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.valreria.audio.audiov3.AudioRegistry
import com.valreria.audio.audiov3.task.tts.TtsStreamType
import org.json.JSONObject

class TtsTracer private constructor() {
    /**
     * Zero in any timestamp field means the milestone was never marked, and the mark methods use
     * zero as their not-yet-set test.
     */
    private var createTime: Long = 0
    private var startTime: Long = 0
    private var isTextPlay: Boolean = false
    private var ttsRequestTime: Long = 0
    private var firstPkgTime: Long = 0
    private var bufferStartTime: Long = 0
    private var playStartTime: Long = 0
    private var errorCode: Long = 0
    private var errorMsg: String = ""

    private var taskId: String? = ""
    private var conversationId: String? = null
    private var requestId: String? = null
    private var botId: String? = null
    private var speakerId: String? = null
    private var ttsStreamType: TtsStreamType? = null

    /**
     * Reported in both the start event and the end event.
     */
    var isTempTracer: Boolean = false

    private var isEnded: Boolean = false

    private var extraMap: Map<String, String>? = null

    private var extraInfo: String = ""

    /**
     * Sent as start_method in every event and set from outside.
     */
    var startMethod: String = ""

    init {
        MethodCollector.i(41997)
        createTime = SystemClock.elapsedRealtime()
        errorMsg = ""
        taskId = ""
        startMethod = ""
        extraInfo = ""
        MethodCollector.o(41997)
    }

    /**
     * A null info is stored as an empty string, so the extra field is always present.
     */
    fun setExtras(map: Map<String, String>?, info: String?) {
        extraMap = map
        extraInfo = info ?: ""
    }

    /**
     * Replaces all six fields, nulls included; taskId holds an empty string until this runs.
     */
    fun setTaskInfo(
        newTaskId: String?,
        newConversationId: String?,
        newRequestId: String?,
        newBotId: String?,
        newSpeakerId: String?,
        newTtsStreamType: TtsStreamType?
    ) {
        taskId = newTaskId
        conversationId = newConversationId
        requestId = newRequestId
        botId = newBotId
        speakerId = newSpeakerId
        ttsStreamType = newTtsStreamType
    }

    /**
     * Only the first call fixes startTime and isTextPlay, but each call made before end logs
     * another start event.
     */
    fun start(isTextPlay: Boolean) {
        if (isEnded) {
            return
        }
        if (startTime == 0L) {
            startTime = SystemClock.elapsedRealtime()
            this.isTextPlay = isTextPlay
        }
        val logger = AudioRegistry.eventLogger
        if (logger != null) {
            val event = JSONObject()
            event.put("is_temp_tracer", isTempTracer)
            putCommonFields(event)
            logger.logEvent("flow_im_start_tts_task", event)
        }
    }

    /**
     * The first call wins and later calls keep the earliest time; markFirstPackage and
     * markBufferStart behave the same way.
     */
    fun markRequest() {
        if (ttsRequestTime == 0L) {
            ttsRequestTime = SystemClock.elapsedRealtime()
        }
    }

    fun markFirstPackage() {
        if (firstPkgTime == 0L) {
            firstPkgTime = SystemClock.elapsedRealtime()
        }
    }

    fun markBufferStart() {
        if (bufferStartTime == 0L) {
            bufferStartTime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Unlike the other marks, this overwrites on every call, so the end event measures up to the
     * latest play start.
     */
    fun markPlayStart(isRefresh: Boolean) {
        playStartTime = SystemClock.elapsedRealtime()
    }

    // Error code 1 or 2 by kind; ends the trace as an error.
    fun setError(isAuth: Boolean, errorMsg: String) {
        errorCode = if (isAuth) 1 else 2
        this.errorMsg = errorMsg
        // Because end runs only once, a setError after the tracer has ended updates the fields but
        // logs nothing.
        end(2)
    }

    fun end(endMethod: Int) {
        if (isEnded) {
            return
        }
        val logger = AudioRegistry.eventLogger
        if (logger != null) {
            val event = JSONObject()
            putCommonFields(event)
            // 0 maps to complete and 1 to interrupt; any other value, including the 2 passed by
            // setError, is reported as error.
            val method = when (endMethod) {
                0 -> "complete"
                1 -> "interrupt"
                else -> "error"
            }

            // Unmarked milestones stay zero, which skews durations: start at 1,000, first package
            // at 1,300 and play at 1,500 give 300, 200 and 500 ms, but with no first package the
            // two first-package fields become -1,000 and 1,500.
            event.put("init_duration", startTime - createTime)
            event.put("start_to_receive_first_tts_pkg_duration", firstPkgTime - startTime)
            event.put("receive_first_tts_pkg_to_start_play_duration", playStartTime - firstPkgTime)

            event.put("play_type", if (isTextPlay) "text" else "message_id")

            event.put("start_play_total_duration", playStartTime - startTime)
            // Success means markPlayStart was called at least once.
            event.put("is_start_play_success", playStartTime > 0)
            event.put("end_method", method)

            event.put("error_code", errorCode)
            putErrorMsg(event, errorMsg)

            event.put("is_temp_tracer", isTempTracer)
            logger.logEvent("flow_im_tts_play_end", event)
        }

        // Set even when no logger is registered, so a tracer ended without a logger never reports
        // afterwards.
        isEnded = true
    }

    // Uses the "message" of the JSON payload after the network error prefix, else the raw text.
    private fun putErrorMsg(event: JSONObject, errorMsg: String) {
        try {
            // removePrefix leaves text without that prefix unchanged; invalid JSON or a missing
            // message key throws and falls back to the raw text, as does a blank message.
            val errorJson =
                JSONObject(errorMsg.removePrefix("TTS_NETWORK_FAILED append_msg state=2 textMsg="))
            val message = errorJson.getString("message")
            if (message.isNotBlank()) {
                event.put("error_msg", message)
            } else {
                event.put("error_msg", errorMsg)
            }
        } catch (error: Throwable) {
            event.put("error_msg", errorMsg)
        }
    }

    private fun putCommonFields(event: JSONObject) {
        event.put("task_id", taskId)
        event.put("bot_id", botId)
        event.put("conversation_id", conversationId)
        event.put("speaker_id", speakerId)
        event.put("tts_stream_type", ttsStreamType)
        event.put("start_method", startMethod)

        // Extras are written after the fixed fields, so a map key such as task_id replaces the
        // value above, while a key named extra is then overwritten by extraInfo.
        extraMap?.forEach {
            event.put(it.key, it.value)
        }

        event.put("extra", extraInfo)
    }

    companion object {
        /**
         * The only way to build a tracer, since the constructor is private.
         */
        fun create(): TtsTracer {
            return TtsTracer()
        }
    }
}
