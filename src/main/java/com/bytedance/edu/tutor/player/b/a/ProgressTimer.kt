/*
 * Drives a repeating progress tick for one player on one background handler thread that all timers
 * share. scheduleProgress clears queued work, ticks at once and queues the next tick after
 * intervalMs; each delayed tick re-queues itself while running stays true. Each tick passes
 * intervalMs to a weakly held controller, so the timer never keeps the controller alive.
 */
package com.bytedance.edu.tutor.player.b.a

import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import com.bytedance.edu.tutor.player.videoplayer.VideoPlayerImpl
import java.lang.ref.WeakReference

internal class ProgressTimer(controllerImpl: VideoPlayerImpl) {
    private var controllerRef: WeakReference<VideoPlayerImpl> = WeakReference(controllerImpl)
    private val tickTask = Runnable { dispatchProgress(this@ProgressTimer) }
    private val handler = Handler(progressThread.looper)
    private var intervalMs = 200L
    private var running = false

    fun setInterval(interval: Long) {
        if (interval > 0) {
            intervalMs = interval
        }
    }

    fun scheduleProgress(time: Long = -1) {
        // A running timer ignores a call with no interval or the same interval. Example: running
        // at 200, scheduleProgress(500) ticks now and next after 500 ms; time 0 restarts without
        // changing the interval.
        if (running && (intervalMs == time || time < 0)) {
            return
        }
        handler.removeCallbacksAndMessages(null)
        if (time > 0) {
            intervalMs = time
        }
        // 立即执行，下一次循环任务再开始做延时
        handler.post(tickTask)
        running = true
        scheduleNext()
    }

    private fun scheduleNext() {
        if (running) {
            handler.postDelayed({ runTick(this) }, intervalMs)
        }
    }

    fun stopProgress() {
        if (!running) {
            return
        }
        running = false
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private val progressThread = HandlerThread("VideoProgress", Process.THREAD_PRIORITY_BACKGROUND).apply {
            start()
        }

        private fun runTick(timer: ProgressTimer) {
            // Guards ticks already taken off the queue after stopProgress cleared the flag.
            if (!timer.running) {
                return
            }
            timer.tickTask.run()
            timer.scheduleNext()
        }

        private fun dispatchProgress(timer: ProgressTimer) {
            val controller = timer.controllerRef.get() ?: return
            controller.dispatchProgress(timer.intervalMs)
        }
    }
}
