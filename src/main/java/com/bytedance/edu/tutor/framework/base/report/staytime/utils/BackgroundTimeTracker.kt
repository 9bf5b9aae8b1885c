/*
 * Records background intervals from app foreground/background callbacks and subtracts their
 * overlap from the time elapsed since a given moment. start clears the history and registers the
 * listener. onBackground opens a segment, and onForeground closes it and appends it to segments.
 * All times come from SystemClock.elapsedRealtime.
 */
package com.bytedance.edu.tutor.framework.base.report.staytime.utils

import android.app.Activity
import android.os.SystemClock
import com.bytedance.edu.tutor.tools.AppContextHolder
import kotlin.math.max
import kotlin.math.min

/**
 * 后台时间跟踪器
 *
 */
internal class BackgroundTimeTracker {
    private var currentSegment: BackgroundTimeSegment? = null
    private val segments = ArrayList<BackgroundTimeSegment>()
    private val listener = object : AppContextHolder.ActivityListener {
        override fun onForeground(activity: Activity, isChangingConfigurations: Boolean) {
            // A configuration change does not close the open segment, so a rotation is not treated
            // as returning to the foreground.
            if (isChangingConfigurations) return
            currentSegment?.let {
                it.endTime = SystemClock.elapsedRealtime()
                segments.add(it)
            }
        }

        override fun onBackground() {
            currentSegment = BackgroundTimeSegment(SystemClock.elapsedRealtime(), 0)
        }
    }

    fun start() {
        segments.clear()
        AppContextHolder.ActivityListenerRegistry.register(listener)
    }

    /**
     * Example: with sinceTime 1000 and now 5000, a segment 2000–3000 takes the first branch,
     * giving 4000 - 1000 = 3000. A segment 500–1500 takes the second branch and removes 1500 -
     * 1000 = 500. A still-open segment is not in segments and is not subtracted.
     */
    fun computeBackgroundTime(sinceTime: Long): Long {
        val now = SystemClock.elapsedRealtime()
        var bgTime = now - sinceTime
        segments.forEach { segment ->
            if (segment.startTime >= sinceTime && segment.startTime < now) {
                bgTime -= min(segment.endTime, now) - segment.startTime
            } else if (segment.endTime > sinceTime && segment.endTime <= now) {
                bgTime -= segment.endTime - max(segment.startTime, sinceTime)
            }
        }
        return bgTime
    }


    private data class BackgroundTimeSegment(var startTime: Long, var endTime: Long)
}
