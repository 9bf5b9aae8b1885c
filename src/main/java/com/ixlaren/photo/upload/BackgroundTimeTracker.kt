/*
 * Measures how much elapsed-realtime in a window fell outside recorded background periods. A
 * lifecycle listener opens a segment on onBackground, then closes and stores it on onForeground.
 * getBackgroundTimeSince subtracts stored segments that overlap the window from the window length.
 * Call startTracking first, and take sinceTime from now() so both values come from the same clock.
 */
package com.ixlaren.photo.upload

import android.app.Activity
import android.os.SystemClock
import com.bytedance.edu.tutor.tools.AppContextHolder

class BackgroundTimeTracker {
    data class BackgroundTimeSegment(
        var startTime: Long,
        var endTime: Long
    )

    /**
     * Only segments closed by onForeground are stored here, so a background period still in
     * progress is never deducted.
     */
    private val segments = ArrayList<BackgroundTimeSegment>()
    private var currentSegment: BackgroundTimeSegment? = null

    private val listener = object : AppContextHolder.ActivityListener {
        override fun onBackground() {
            // 开始一个新的时间段
            currentSegment = BackgroundTimeSegment(
                startTime = SystemClock.elapsedRealtime(),
                endTime = 0L
            )
        }

        override fun onForeground(activity: Activity, isChangingConfigurations: Boolean) {
            // When a configuration change brings the app to the foreground, the open segment stays
            // unclosed and is not stored.
            if (isChangingConfigurations) {
                return
            }
            // 结束当前时间段并记录
            currentSegment?.let { segment ->
                segment.endTime = SystemClock.elapsedRealtime()
                segments.add(segment)
            }
        }
    }

    fun startTracking() {
        segments.clear()
        AppContextHolder.ActivityListenerRegistry.register(listener)
    }

    fun now(): Long {
        return SystemClock.elapsedRealtime()
    }

    fun getBackgroundTimeSince(sinceTime: Long): Long {
        val currentTime = SystemClock.elapsedRealtime()
        // Example: with sinceTime 1000 and a current time of 5000, a segment from 2000 to 3000
        // takes the first branch and leaves 3000. A segment from 500 to 1500 takes the second
        // branch, is clipped to start at 1000, and removes 500.
        var totalBackgroundTime = currentTime - sinceTime

        for (segment in segments) {
            // 扣除起点或终点落在 [sinceTime, currentTime] 内的时间段
            if (segment.startTime >= sinceTime && segment.startTime < currentTime) {
                val endTime = minOf(segment.endTime, currentTime)
                totalBackgroundTime -= (endTime - segment.startTime)
            } else if (segment.endTime > sinceTime && segment.endTime <= currentTime) {
                val startTime = maxOf(segment.startTime, sinceTime)
                totalBackgroundTime -= (segment.endTime - startTime)
            }
        }

        return totalBackgroundTime
    }

    /**
     * Stored segments are kept after this call, so getBackgroundTimeSince still uses them.
     */
    fun stopTracking() {
        AppContextHolder.ActivityListenerRegistry.unregister(listener)
    }
}
