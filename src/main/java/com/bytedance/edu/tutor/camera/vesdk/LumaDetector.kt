/*
 * Decides periodically whether the scene is dark by asking the recorder for luma detection, with
 * each run posted on the main looper. start posts a DetectTask; the task either reports not dark
 * when there is no preview or sends a request whose per-frame callbacks feed evaluate until a
 * verdict. The verdict then goes through frameCallback to resultCallback, and the next task is
 * posted. Each task's finished flag keeps late callbacks from an abandoned or completed run from
 * reporting again. stop cancels the pending run but keeps the listener, while release clears the
 * listener so the next scheduleNext stops the loop instead of rescheduling.
 */
package com.bytedance.edu.tutor.camera.vesdk

import android.os.Handler
import android.os.Looper
import com.bytedance.edu.tutor.log.Logger2
import com.ss.android.vesdk.VERecorder
import com.ss.android.vesdk.lens.VELumaDetectParams
import kotlin.math.abs

/**
 * Dark detection
 *
 * @param recorder VERecorder instance
 * @param isPreviewing Whether [VERecorder] is previewing
 *
 * Note: this class depends on [VERecorder] API
 */
public class LumaDetector(
    private val recorder: VERecorder,
    private val isPreviewing: () -> Boolean,
) {
    public companion object {
        private const val TAG: String = "VeLumaDetector"
        /**
         * Delay in milliseconds before the first run and between the end of one run and the start
         * of the next.
         */
        private const val DETECT_INTERVAL: Long = 2000L
        /**
         * Frames requested per run, and the sample count at which a run ends as not dark.
         */
        private const val TOTAL_FRAME_COUNT: Int = 10
        /**
         * Dark-frame count that ends a run early with a dark verdict.
         */
        private const val DARK_FRAME_THRESHOLD: Int = 5
        /**
         * Luma value treated as a normal frame; any value more than 0.00001 away from it counts as
         * dark.
         */
        private const val NORMAL_LUMA: Double = 1.0
    }

    /** Delayed handler */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /** Cached detection result */
    private var cachedResult: Boolean? = null

    /** Current task */
    private var currentTask: DetectTask? = null

    /** Result listener */
    private var resultCallback: LumaResultListener? = null

    /** Forwards results to [resultCallback] */
    private val frameCallback: LumaResultListener =
        object : LumaResultListener {
            // If release has cleared the listener, the result is dropped.
            override fun onResult(isDark: Boolean) {
                this@LumaDetector.resultCallback?.onResult(isDark)
            }
        }

    /** Start detection */
    public fun start(callback: LumaResultListener) {
        resultCallback = callback
        // Only one task may be queued: pending posts are removed, and the old task is marked
        // finished so its in-flight request cannot report.
        handler.removeCallbacksAndMessages(null)
        currentTask?.let {
            it.finished = true
        }
        currentTask = DetectTask().also {
            handler.postDelayed(it, DETECT_INTERVAL)
        }
        Logger2.info(TAG, "start detect")
    }

    /** Stop detection */
    public fun stop() {
        currentTask?.let {
            it.finished = true
        }
        // With the queue emptied and no current task, the loop halts; resultCallback stays set.
        currentTask = null
        handler.removeCallbacksAndMessages(null)
    }

    /** Release resources */
    public fun release() {
        cachedResult = null
        resultCallback = null
        handler.removeCallbacksAndMessages(null)
        Logger2.info(TAG, "release detect")
    }

    /** Detect task */
    private inner class DetectTask : Runnable {
        /**
         * Set after a verdict or error is reported, or by start and stop; later callbacks for this
         * task's request then return early.
         */
        var finished = false
        private var sampleCount = 0
        private var darkFrameCount = 0

        override fun run() {
            // With no preview, no request is made; the run reports not dark and retries after the
            // interval.
            if (!isPreviewing.invoke()) {
                frameCallback.onResult(false)
                scheduleNext()
                return
            }
            val startTime = System.currentTimeMillis()
            recorder.a(
                VELumaDetectParams().apply {
                    algorithmFlag = 27
                    detectFrames = TOTAL_FRAME_COUNT
                },
                object : VERecorder.q {
                    override fun a(flag: Int, info: Float, extra2: Int) {
                        // This overload delivers one float per frame, and each one goes to
                        // evaluate until a verdict is reached.
                        if (finished) {
                            return
                        }
                        // A null result means undecided, so the task keeps waiting for more
                        // frames.
                        evaluate(info)?.let {
                            finished = true
                            Logger2.info(
                                TAG,
                                "onResult: isDark=$it, costTime=${System.currentTimeMillis() -
                                    startTime}"
                            )
                            frameCallback.onResult(it)
                            // Besides the not-previewing path, the next run is posted only here
                            // and on the error path.
                            scheduleNext()
                        }
                    }

                    // The error overload reports not dark once and keeps the loop running.
                    override fun a(flag: Int, info: Int, msg: String?) {
                        if (finished) {
                            return
                        }
                        finished = true
                        Logger2.error(TAG, "onError: msg=$msg")
                        // Report as not dark on error
                        frameCallback.onResult(false)
                        scheduleNext()
                    }

                    // Only logs; it neither finishes the task nor schedules another run.
                    override fun a(flag: Int, info: Int, extra: Int, msg: String?) {
                        Logger2.info(TAG, "onInfo: flag=$flag, info=$info, msg=$msg")
                    }
                }
            )
        }

        /** Schedule next detection */
        private fun scheduleNext() {
            // Clears anything pending so exactly one next task is queued.
            handler.removeCallbacksAndMessages(null)
            if (resultCallback != null) {
                // A fresh task starts with zero samples and zero dark frames.
                currentTask = DetectTask().also {
                    handler.postDelayed(it, DETECT_INTERVAL)
                }
            } else {
                // Release when no result listening
                release()
            }
        }

        /**
         * Algorithm: if at least 5 of 10 frames are dark then callback is dark
         */
        private fun evaluate(info: Float): Boolean? {
            // The dark check runs before the count check, and darkFrameCount grows only on dark
            // frames. Example: luma values 1.0, 0.4, 0.4, 1.0, 0.4, 0.4, 0.4 reach five dark
            // frames on the seventh sample and return true. Ten samples with only four dark frames
            // return false on the tenth.
            sampleCount++
            if (isDarkFrame(info) && ++darkFrameCount >= DARK_FRAME_THRESHOLD) {
                return true
            }
            if (sampleCount >= TOTAL_FRAME_COUNT) {
                return false
            }
            return null
        }

        /**
         * Whether dark frame, 1 means normal, any other value means dark
         */
        private fun isDarkFrame(value: Float): Boolean {
            // Compares with a tolerance instead of checking equality on the float.
            return abs(value - NORMAL_LUMA) > 0.00001
        }
    }
}
