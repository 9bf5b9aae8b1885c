/*
 * Measures playback stalls for one session at a time. start creates a stats holder, and onFrame
 * timestamps each frame, counting long gaps. stop reports a summary event and drops the holder.
 * All state sits in the single current field, so onFrame or stop calls made with no active session
 * do nothing.
 */
package com.valreria.audio.call.play

import androidx.core.os.bundleOf
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.valreria.audio.call.log.LoggerProxy
import com.valreria.audio.call.session.CallUtils
import com.valreria.im.FlowSdk

object PlayMonitor {

    private class UnderRunStats(
        private val taskId: String,
        private val scene: String,
        private val rtcFlag: Int
    ) {
        private var underRunCount = 0
        private var totalGapMs = 0L
        private val startTime = CallUtils.nowMillis()
        /**
         * -1 means no frame yet, so the first frame only sets the baseline and is never counted.
         */
        private var lastFrameTime = -1L

        init {
            MethodCollector.i(29134)
            MethodCollector.o(29134)
        }

        fun onFrame() = MethodCollector.i(29173).run {
            if (lastFrameTime != -1L) {
                // Example: frames at 1000 and 1040 ms give a gap of 40, which adds 1 to the count
                // and 40 to totalGapMs. A gap of exactly 25 is not counted.
                val gapTime = CallUtils.nowMillis() - lastFrameTime
                // A gap of more than 25 ms between frames counts as an under-run
                if (gapTime > 25) {
                    underRunCount++
                    LoggerProxy.log(
                        TAG,
                        "onFrame underRunCount: $underRunCount gap time = $gapTime"
                    )
                    totalGapMs += gapTime
                }
            }

            // The clock is read again here, so the next gap is measured from after any logging
            // above.
            lastFrameTime = CallUtils.nowMillis()
            MethodCollector.o(29173)
        }

        /**
         * The argument i is only logged. The report uses the count kept by this holder.
         */
        fun stop(i: Int) = MethodCollector.i(29209).run {
            LoggerProxy.log(
                TAG,
                "onStop underRunCount: $i calculate underRuntime = $underRunCount"
            )
            // Example: gaps of 40 and 90 give 130 / 2 = 65. The division is integer, so it
            // truncates. With no under-runs the average is 0 rather than a division by zero.
            val avgGapTime = if (underRunCount > 0) {
                totalGapMs / underRunCount
            } else {
                0L
            }
            reportMonitor(
                underRunCount,
                taskId,
                CallUtils.nowMillis() - startTime,
                scene,
                avgGapTime,
                rtcFlag
            )
            MethodCollector.o(29209)
        }
    }

    private var current: UnderRunStats? = null

    const val TAG = "RealtimeCallPlayTracer"

    fun start(taskId: String, scene: String, rtcFlag: Int) {
        // With rtcFlag 0, current is left unchanged, so any earlier session's stats stay active.
        if (rtcFlag == 0) return
        // A second start replaces a running holder without reporting it.
        current = UnderRunStats(taskId, scene, rtcFlag)
    }

    fun onFrame() {
        current?.onFrame()
    }

    fun stop(i: Int) {
        current?.stop(i)
        // Clearing after the report makes a repeated stop a no-op.
        current = null
    }

    fun reportMonitor(
        underRunCount: Int,
        taskId: String,
        duration: Long,
        scene: String,
        avgGapTime: Long,
        isRtc: Int
    ) {
        // The bundle's keys become the event's parameter names, and the same bundle is logged
        // below.
        val eventParams = bundleOf(
            "under_run_count" to underRunCount,
            "task_id" to taskId,
            "duration" to duration,
            "scene" to scene,
            "is_rtc" to isRtc,
            "avg_gap_time" to avgGapTime
        )
        FlowSdk.getDependencies().eventReporter
            .reportEvent("flow_av_audio_play_monitor", eventParams)
        LoggerProxy.log(
            TAG,
            "event: flow_av_audio_play_monitor  args = $eventParams"
        )
    }

}
