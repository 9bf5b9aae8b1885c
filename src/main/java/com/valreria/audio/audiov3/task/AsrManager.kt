/*
 * Keeps a process-wide registry of ASR tasks keyed by task id and forwards lifecycle, listener,
 * audio and query calls to the matching task. A task must be added with addTask before any other
 * call can reach it. Calls with an empty or unknown id do nothing or return a fixed default:
 * false, 0, null or -1. The map is concurrent, so calls from different threads share one set of
 * tasks.
 */
package com.valreria.audio.audiov3.task

import com.valreria.audio.audiov3.config.task.AudioTaskConfig
import com.valreria.audio.audiov3.config.task.sami.asr.AsrConfig
import com.valreria.audio.audiov3.log.AudioLog
import com.valreria.audio.audiov3.task.asr.AsrListener
import com.valreria.audio.audiov3.task.asr.AsrTask
import com.valreria.audio.audiov3.task.sami.SamiAsrTask
import com.valreria.audio.asr.reporter.AsrSessionMetrics
import org.json.JSONException
import java.util.concurrent.ConcurrentHashMap

object AsrManager {
    private val asrTasks = ConcurrentHashMap<String, AsrTask>()

    fun containsTask(taskId: String): Boolean {
        if (taskId.isEmpty()) {
            return false
        }
        return asrTasks.containsKey(taskId)
    }

    fun addTask(taskId: String, config: AudioTaskConfig?, metrics: AsrSessionMetrics?) {
        // A second add with an id that is already present is ignored, so the first task and its
        // config stay in place.
        if (config == null || taskId.isEmpty() || asrTasks.containsKey(taskId)) {
            return
        }
        AudioLog.d("AsrManager", "addAsrTask taskId: $taskId, task size: ${asrTasks.size}")
        val task = SamiAsrTask(taskId)
        task.setConfig(config)
        // The session metrics object becomes the task's audio sink and may be null.
        task.audioSink = metrics
        asrTasks[taskId] = task
    }

    fun removeTask(taskId: String) {
        if (taskId.isEmpty()) {
            return
        }
        // Only drops the map entry and does not stop, cancel or release the task. Call stopTask,
        // cancelTask or releaseTask first if needed, because after removal no manager call can
        // reach the task.
        asrTasks.remove(taskId)
        AudioLog.d("AsrManager", "#removeAsrTask => taskId:${taskId}, task size:${asrTasks.size}")
    }

    fun getTaskCount(): Int {
        return asrTasks.size
    }

    fun startTask(taskId: String) {
        if (taskId.isEmpty()) return
        asrTasks[taskId]?.start()
    }

    fun stopTask(taskId: String) {
        if (taskId.isEmpty()) return
        asrTasks[taskId]?.stop()
    }

    fun getElapsedTime(taskId: String): Long {
        if (taskId.isEmpty()) return 0
        return asrTasks[taskId]?.getTimestamp() ?: 0
    }

    fun cancelTask(taskId: String) {
        if (taskId.isEmpty()) return
        asrTasks[taskId]?.cancel()
    }

    fun releaseTask(taskId: String) {
        if (taskId.isEmpty()) return
        asrTasks[taskId]?.release()
    }

    fun setListener(taskId: String?, listener: AsrListener?) {
        if (taskId.isNullOrEmpty()) return
        asrTasks[taskId]?.setListener(listener)
    }

    fun getAsrConfig(taskId: String?): AsrConfig? {
        if (taskId.isNullOrEmpty()) return null
        // A missing task gives null; otherwise the task's result data is cast to AsrConfig.
        return asrTasks[taskId]?.getResultData() as AsrConfig?
    }

    fun isRunning(taskId: String?): Boolean {
        if (taskId.isNullOrEmpty()) return false
        return asrTasks[taskId]?.isActive() ?: false
    }

    @Throws(JSONException::class)
    fun writeAudio(taskId: String, buffer: ByteArray, offset: Int, length: Int): Int {
        if (taskId.isEmpty()) return -1
        // Returns -1 for an empty or unknown id; otherwise the task's own return value is passed
        // through.
        return asrTasks[taskId]?.feedAudio(buffer, offset, length) ?: -1
    }
}
