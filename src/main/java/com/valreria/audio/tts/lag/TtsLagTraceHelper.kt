/*
 * Tracks stalls in TTS audio delivery for one task at a time and reports them as a single event.
 * Callers set the task info and call markStart, then pair onAudioData with onFinishWriteAudioData
 * for each chunk. A stall is counted when new data arrives after every earlier chunk has finished
 * writing. markEnd computes the rates, logs an event if any stall happened, and clears all state
 * for the next task.
 */
package com.valreria.audio.tts.lag

import com.valreria.audio.audiov3.AudioRegistry
import com.valreria.audio.audiov3.log.AudioLog
import org.json.JSONObject

object TtsLagTraceHelper {

    private const val TAG = "FlowTtsLagTraceHelper"
    private var startTime = 0L
    private var endTime = 0L
    private var stuckTotalTime = 0L // Leg 时长和 ms
    private var stuckCount = 0 // Leg 次数
    private var stuckNetQualitySum = 0 // Leg 网络质量和
    private var speakerStyleId = "" // 声音模型
    private var taskId = "" // 任务id

    @Volatile
    private var chunkStartCount = 0

    @Volatile
    private var chunkEndCount = 0

    @Volatile
    private var lastChunkFinishTime = 0L // 处理完最后一个chunk的时间，用于计算Leg时长用

    fun setTaskInfo(taskId: String, speakerStyleId: String?) {
        this.speakerStyleId = speakerStyleId ?: ""
        this.taskId = taskId
    }
    fun markStart() {
        startTime = System.currentTimeMillis()
    }
    /**
     * Reporting must happen before reset, because reset clears the counters that reportConsumeLag
     * reads.
     */
    fun markEnd() {
        endTime = System.currentTimeMillis()
        reportConsumeLag()
        reset()
    }

    fun onAudioData() {
        // Equal counts mean every earlier chunk had finished writing. For example, two chunks
        // finished at 1,000 ms and a third arriving at 1,300 ms add one stall of 300 ms. The first
        // chunk never counts, because chunkStartCount is still 0.
        if (chunkStartCount > 0 && chunkStartCount == chunkEndCount) {
            AudioLog.i(TAG,
                "[onAudioData] stuck happens. stuckCount: $stuckCount, chunkStartCount: $chunkStartCount, " +
                        "lastChunkFinishTime: $lastChunkFinishTime"
            )
            stuckCount++
            stuckTotalTime += System.currentTimeMillis() - lastChunkFinishTime
            // Adds getAppType() from the app info provider, or 0 when there is none, for averaging
            // in the report.
            stuckNetQualitySum += AudioRegistry.appInfoProvider?.getAppType() ?: 0
        }
        chunkStartCount++
        AudioLog.d(TAG, "[onAudioData]: chunkStartCount: $chunkStartCount")
    }

    fun onFinishWriteAudioData() {
        chunkEndCount++
        lastChunkFinishTime = System.currentTimeMillis()
        AudioLog.d(
            TAG,
            "[finishWriteAudioData] chunkEndCount: $chunkEndCount, lastChunkFinishTime: $lastChunkFinishTime"
        )
    }

    private fun reportConsumeLag() {
        // Integer division gives whole seconds, so a 12,500 ms session counts as 12 and a session
        // under one second reports nothing.
        val theDuration = (endTime - startTime) / 1000
        if (theDuration > 0 && stuckCount > 0) {
            AudioLog.i(
                TAG,
                "reportTtsConsumeLag duration: $theDuration, stuckTime: $stuckTotalTime, stuckCount: $stuckCount, " +
                        "stuckNetQuality: $stuckNetQualitySum, taskId: $taskId, speakerStyleId: $speakerStyleId"
            )
            AudioRegistry.eventLogger?.logEvent("tts_stuck", JSONObject().apply {
                put("task_id",taskId)
                if(stuckCount>0){
                    // Integer average of the values summed in onAudioData, one per stall.
                    put("stuck_net_quality", stuckNetQualitySum/stuckCount)
                }
                put("stuck_time", stuckTotalTime.toFloat()/1000)
                put("duration", theDuration)
                // With 12 s, 3 stalls and 900 ms stuck, stuck_rate is 3/12 = 0.25 and
                // stuck_rate_time is 900/12,000 = 0.075.
                put("stuck_rate", stuckCount.toFloat()/theDuration)
                put("stuck_rate_time", stuckTotalTime.toFloat()/(theDuration*1000) )
                put("model", speakerStyleId)
                put("stuck_count", stuckCount)
            })
        }
    }

    private fun reset() {
        startTime = 0
        endTime = 0
        stuckTotalTime = 0
        stuckCount = 0
        stuckNetQualitySum = 0
        taskId = ""
        speakerStyleId = ""
        chunkStartCount = 0
        chunkEndCount = 0
        lastChunkFinishTime = 0L
    }
}
