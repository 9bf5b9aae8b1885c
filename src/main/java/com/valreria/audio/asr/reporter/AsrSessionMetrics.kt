/*
 * Collects elapsed-realtime timestamps for one ASR session and turns them into duration fields on
 * event-logger events. Callers set pressTime and the IDs, then call the mark methods as audio is
 * recorded, sent and received, and finally one of the report methods. reportClientStartUp fires
 * once, on the first send. Each end report logs "flow_im_asr_end" with a result code and the
 * shared fields. Every report is dropped if AudioRegistry.eventLogger is null.
 */
package com.valreria.audio.asr.reporter

import android.os.SystemClock
import com.valreria.audio.audiov3.AudioRegistry
import org.json.JSONObject

/**
 * Metrics for one ASR session.
 * All timestamps use SystemClock.elapsedRealtime().
 */
class AsrSessionMetrics {
    /**
     * Base for the start-up durations; if left at 0 they equal raw elapsedRealtime values.
     */
    var pressTime = 0L
    var taskId: String? = null
    var conversationId: String? = null
    var botId: String? = null

    private var firstPkgTime = 0L
    private var lastPkgTime = 0L
    private var firstStreamPkgTime = 0L
    private var tailPkgStartTime = 0L
    private var isStreamAsr = false
    private var isBusinessResend = false
    /**
     * Non-zero once reportClientStartUp has run; it serves as that method's one-shot flag.
     */
    private var firstSendTime = 0L

    private fun JSONObject.putCommonFields() {
        put("is_business_resend", isBusinessResend)
        put("bot_id", botId)
        put("conversation_id", conversationId)
        put("task_id", taskId)
    }

    fun markRecordFirstPkg() {
        firstPkgTime = SystemClock.elapsedRealtime()
    }

    fun reportClientStartUp(retryTimes: Int) {
        // Only the first call logs; later retries return here, so retryTimes is whatever the
        // caller had on that first send.
        if (firstSendTime != 0L) return
        firstSendTime = SystemClock.elapsedRealtime()
        AudioRegistry.eventLogger?.logEvent("asr_client_start_up", JSONObject().apply {
            putCommonFields()
            // Example: press at 1000, first recorded package at 1150, first send at 1400 gives
            // 150, 250 and a total duration of 400.
            put("press_to_recorde_first_pkg_duration", firstPkgTime - pressTime)
            put(
                "recorde_first_pkg_to_send_first_pkg_duration",
                firstSendTime - firstPkgTime
            )
            put("duration", firstSendTime - pressTime)
            put("retry_times", retryTimes)
        })
    }

    /**
     * @param isStream once true, the session counts as stream ASR and the first stream time stays fixed.
     */
    fun markPackageReceived(isStream: Boolean) {
        // Calls with isStream false keep overwriting firstStreamPkgTime. The first call with
        // isStream true sets it and locks it.
        if (!isStreamAsr) {
            firstStreamPkgTime = SystemClock.elapsedRealtime()
            isStreamAsr = isStream
        }
        lastPkgTime = SystemClock.elapsedRealtime()
    }

    fun markTailPkgStart() {
        tailPkgStartTime = SystemClock.elapsedRealtime()
    }

    fun reportAsrEndFromServer(isFromServer: Boolean) {
        val logger = AudioRegistry.eventLogger ?: return
        logger.logEvent("flow_im_asr_end", JSONObject().apply {
            putCommonFields()
            // All three end reports share the event name; result 2, 1 and 0 tell server end, error
            // and normal end apart.
            put("result", 2)
            put("is_from_server", isFromServer)
            put("is_stream_asr", isStreamAsr)
        })
    }

    fun reportAsrError(errorCode: Int, msg: String, serverErrorCode: Int = 0) {
        val logger = AudioRegistry.eventLogger ?: return
        logger.logEvent("flow_im_asr_end", JSONObject().apply {
            putCommonFields()
            put("result", 1)
            put("error_code", errorCode)
            put("error_msg", msg)
            put("server_error_code", serverErrorCode)
            put("is_stream_asr", isStreamAsr)
        })
    }

    fun reportAsrEnd() {
        val logger = AudioRegistry.eventLogger ?: return
        logger.logEvent("flow_im_asr_end", JSONObject().apply {
            putCommonFields()
            put("result", 0)
            // Example: tail start at 5000 and last package at 5300 gives 300. The value is
            // negative if no package arrived after markTailPkgStart.
            put("tail_pkg_duration", lastPkgTime - tailPkgStartTime)
            put(
                "tail_pkg_duration_stream",
                if (isStreamAsr) firstStreamPkgTime - tailPkgStartTime else 0L
            )
            put("is_stream_asr", isStreamAsr)
        })
    }
}
