/*
 * Samples received-byte counters once per second on a Handler and reports the rate to a callback.
 * start records a baseline and schedules the first tick. Each tick computes bytes per second since
 * the last sample, reports it, moves the baseline forward and schedules the next tick. stop
 * cancels pending ticks and replaces the callback with a no-op.
 */
package com.bytedance.edu.tutor.mediaTool.video.util

import android.net.TrafficStats
import android.os.Handler
import android.os.SystemClock
import com.bytedance.edu.tutor.tools.AppContext
import com.ss.android.agilelogger.ALog

/**
 * 实时网络速度监控器
 * 通过定时采样 TrafficStats 流量统计值来计算下载速度
 */
class NetworkSpeedMonitor {
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the monitor, so
     * ticks and callbacks run on that thread.
     */
    private val handler = Handler()
    
    private var lastTotalBytes: Long = 0L
    private var lastElapsedMs: Long = 0L
    private var running: Boolean = false

    private var callback: (speedBytesPerSecond: Long) -> Unit = { }

    private val tickRunnable: Runnable = Runnable { tick() }

    private fun tick() {
        // A tick that is already running after stop sees running as false and does nothing.
        if (!running) return
        sampleSpeed()
    }

    fun start(callback: (speedBytesPerSecond: Long) -> Unit) {
        lastTotalBytes = readTotalRxBytes()
        lastElapsedMs = SystemClock.elapsedRealtime()
        handler.postDelayed(tickRunnable, 1000)
        running = true
        this.callback = callback
    }

    fun stop() {
        handler.removeCallbacksAndMessages(null)
        running = false
        callback = { }
    }
    private fun sampleSpeed() {
        val currentBytes = readTotalRxBytes()
        val nowMs = SystemClock.elapsedRealtime()

        val deltaBytes = currentBytes - lastTotalBytes
        val deltaMs = nowMs - lastElapsedMs
        // Scales the count to one second: 3,000 bytes over 1,500 ms gives 3000 * 1000 / 1500 =
        // 2,000.
        val speed = deltaBytes * 1000 / deltaMs

        callback.invoke(speed)

        lastElapsedMs = nowMs
        lastTotalBytes = currentBytes
        handler.postDelayed(tickRunnable, 1000)
    }

    private fun readTotalRxBytes(): Long {
        return try {
            val uid = AppContext.context.applicationInfo.uid
            // 设备不支持按 UID 统计时返回 0，否则取总接收字节数
            val uidBytes = TrafficStats.getUidRxBytes(uid)
            if (uidBytes == TrafficStats.UNSUPPORTED.toLong()) {
                0L
            } else {
                TrafficStats.getTotalRxBytes()
            }
        } catch (e: Exception) {
            ALog.e("NetworkSpeedUtils", e.message)
            0L
        }
    }
}
