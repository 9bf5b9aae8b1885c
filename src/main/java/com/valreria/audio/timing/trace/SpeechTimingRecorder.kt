/*
 * Keeps per-task ASR and per-message TTS timing JSON objects in memory and logs each one once its
 * end point is reached. A start call creates the entry, and mark calls add timestamps to an
 * existing entry only. The end call adds the final stamp and emits the event. Entries are keyed by
 * taskId for ASR and msgId for TTS, and stamps are raw elapsedRealtime values that the event's
 * reader must subtract.
 */
package com.valreria.audio.timing.trace

import android.os.SystemClock
import com.valreria.audio.audiov3.AudioRegistry
import com.valreria.audio.audiov3.config.task.sami.asr.AsrResultData
import com.valreria.audio.audiov3.task.AsrManager
import com.valreria.audio.audiov3.task.TtsManager
import org.json.JSONObject

object SpeechTimingRecorder {

    /**
     * ASR entries stay here after logging; the on_asr_end check keeps a second onAsrEnd for the
     * same taskId from logging again.
     */
    private val asrTimings by lazy { object : LinkedHashMap<String, JSONObject>() {} }

    private val ttsTimings by lazy { object : LinkedHashMap<String, JSONObject>() {} }

    /** ASR **/

    fun startAsr(taskId: String, funcChannel: String) {
        // Calling again with the same taskId replaces the entry and drops any earlier marks.
        asrTimings[taskId] = JSONObject().apply {
            put("start_asr_recog_delay", SystemClock.elapsedRealtime())
            put("func_channel", funcChannel)
            put("task_id", taskId)
        }
    }

    fun markAsrToSami(taskId: String) {
        // Repeated calls overwrite this stamp, while the TTS marks keep their first value.
        asrTimings[taskId]?.put("start_asr_to_sami", SystemClock.elapsedRealtime())
    }

    fun onAsrEnd(result: AsrResultData) {
        val timingJson = asrTimings[result.taskId] ?: return
        if (timingJson.has("on_asr_end")) return
        val botId = AsrManager.getAsrConfig(result.taskId)?.botId
        timingJson.apply {
            put("err_code", result.statusCode)
            put("err_msg", result.statusInfo)
            put("bot_id", botId)
            put("on_asr_end", SystemClock.elapsedRealtime())
        }
        AudioRegistry.eventLogger?.logEvent("flow_asr_recog_trace", timingJson)
    }

    /** TTS **/

    fun startTts(msgId: String, funcChannel: String) {
        ttsTimings[msgId] = JSONObject().apply {
            put("start_tts_wait", SystemClock.elapsedRealtime())
            put("func_channel", funcChannel)
            put("msg_id", msgId)
        }
    }

    fun markTtsToSami(msgId: String) {
        ttsTimings[msgId]?.apply {
            // The return exits markTtsToSami from inside the inline apply, so the first stamp
            // wins.
            if (has("on_start_tts_to_sami")) return
            put("on_start_tts_to_sami", SystemClock.elapsedRealtime())
        }
    }

    fun markTtsFirstPkg(msgId: String) {
        ttsTimings[msgId]?.apply {
            if (has("on_tts_first_pkg")) return
            put("on_tts_first_pkg", SystemClock.elapsedRealtime())
        }
    }

    fun onTtsPlay(msgId: String) {
        val timing = ttsTimings[msgId] ?: return
        if (timing.has("on_tts_play")) return
        val botId = TtsManager.getSamiConfig(msgId)?.chatExtParams?.get("bot_id")
        timing.put("on_tts_play", SystemClock.elapsedRealtime())
        // logEvent gets the JSON before bot_id is added. The entry is then removed, so a later
        // call for this msgId returns early.
        AudioRegistry.eventLogger?.logEvent("flow_tts_play_mob", timing)
        timing.put("bot_id", botId)
        ttsTimings.remove(msgId)
    }
}
