/*
 * Keeps a process-wide map of TTS tasks keyed by task id, chooses the task kind when a task
 * starts, and forwards stream, playback and query calls to it. For SAMI configs it also records
 * which task serves each message id, so getSamiConfig can go from a message id to that task's
 * config. Calls with an unknown task id do nothing or return null.
 */
package com.valreria.audio.audiov3.task

import com.valreria.audio.audiov3.config.task.LegacyAudioTaskConfig
import com.valreria.audio.audiov3.config.task.sami.tts.SamiTtsConfig
import com.valreria.audio.audiov3.log.AudioLog
import com.valreria.audio.audiov3.task.sami.SamiTtsTask
import com.valreria.audio.audiov3.task.sami.SamiTtsTextTask
import com.valreria.audio.audiov3.task.sami.TtsCacheTask
import com.valreria.audio.audiov3.task.tts.TtsListener
import com.valreria.audio.audiov3.task.tts.TtsStreamType
import com.valreria.audio.audiov3.task.tts.TtsTask
import com.valreria.audio.audiov3.task.tts.TtsType
import com.valreria.audio.cache.TtsCacheManager
import com.valreria.audio.timing.trace.TracerRegistry
import java.util.concurrent.ConcurrentHashMap

object TtsManager {
    private val ttsTasks = ConcurrentHashMap<String, TtsTask>()

    // message id -> task id of SAMI TTS tasks
    private val samiTaskIds = SamiTaskIndex()

    fun startTask(taskId: String, config: LegacyAudioTaskConfig, type: TtsType) {
        if (taskId.isEmpty()) {
            AudioLog.e("TtsManager", "taskId is empty")
            return
        }

        // A cached config takes priority over the requested type and is served by TtsCacheTask. A
        // newly created task overwrites any task already stored under the same id.
        if (TtsCacheManager.isConfigCached(config)) {
            ttsTasks[taskId] =  TtsCacheTask()
        } else {
            // For any other type no task is stored, so start on the next line reaches only a task
            // that was already held under this id, if there is one.
            when(type) {
                TtsType.TTS_BY_MSG_ID -> ttsTasks[taskId] = SamiTtsTask()
                TtsType.TTS_BY_TEXT -> ttsTasks[taskId] = SamiTtsTextTask()
                else -> {}
            }
        }
        ttsTasks[taskId]?.start(config, TracerRegistry.getTracer(taskId))

        // Only SAMI configs are indexed by message id, and the entry is written after start has
        // been called.
        if (config is SamiTtsConfig) {
            samiTaskIds.put(config.messageId, taskId)
        }
    }

    fun removeTask(taskId: String) {
        if (taskId.isEmpty()) {
            return
        }
        // The message-id index entry stays, but getSamiConfig returns null once the task entry is
        // gone.
        ttsTasks.remove(taskId)
    }

    fun setListener(taskId: String, listener: TtsListener) {
        ttsTasks[taskId]?.setListener(listener)
    }

    fun getListener(taskId: String): TtsListener? {
        return ttsTasks[taskId]?.getListener()
    }

    fun getAllTasks(): Map<String, TtsTask> {
        // Returns the live concurrent map itself, so later starts and removals show through to the
        // caller.
        return ttsTasks
    }

    fun stopTask(taskId: String) {
        ttsTasks[taskId]?.stop()
        // The tracer is marked even when no task exists for the id.
        TracerRegistry.getTracer(taskId)?.markRequest()
    }

    fun startStream(taskId: String, type: TtsStreamType?, streamText: String?) {

        if (ttsTasks[taskId] == null) {
            AudioLog.e("TtsManager", "startStream cannot find task taskId=$taskId")
            return
        }

        // Both values are required; if either is null, nothing is appended and the tracer is not
        // marked.
        if (type != null && streamText != null) {
            ttsTasks[taskId]?.appendText(type, streamText)
        } else {
            AudioLog.e(
                "TtsManager",
                "params maybe null ttsStreamType=$type streamText=$streamText"
            )
            return
        }

        TracerRegistry.getTracer(taskId)?.markRequest()
    }

    fun pauseTask(taskId: String) {
        ttsTasks[taskId]?.pause()
    }

    fun resumeTask(taskId: String) {
        ttsTasks[taskId]?.resume()
    }

    fun cancelTask(taskId: String) {
        ttsTasks[taskId]?.cancel()
    }

    fun setVolume(taskId: String, volume: Int) {
        ttsTasks[taskId]?.setVolume(volume)
    }

    fun getSamiConfig(messageId: String?): SamiTtsConfig? {
        if (messageId == null) {
            return null
        }
        // Uses two lookups, from message id to task id through the index and then from task id to
        // task, and returns null if either one misses.
        return samiTaskIds.get(messageId)?.let { ttsTaskId ->
            ttsTasks[ttsTaskId]?.getTracerConfig()
        }
    }
}
