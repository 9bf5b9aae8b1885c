/*
 * Measures one named scene from construction until it finishes, then sends the result through
 * AppLog.onEventV3 with the duration minus paused time, a failed flag and any error fields. A
 * timeout Runnable posted on the handler from SceneTraceManager.withMainHandler ends the trace as
 * TIMEOUT once the deadline passes. pause cancels that post, and resume moves the deadline later
 * by the paused span and posts it again. status stays 0 while running and is set once by finish,
 * after which finish, pause and resume do nothing.
 */
package com.bytedance.edu.tutor.track.apm

import android.os.SystemClock
import androidx.collection.ArrayMap
import com.bytedance.applog.AppLog
import com.bytedance.edu.tutor.json.json
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.util.LogUtils
import com.bytedance.edu.tutor.util.lightMapOf
import org.json.JSONObject

class SceneTrace
internal constructor(
        val event: String, //事件名
        timeout: Long, //trace如果太久没有结束，自动上报fail。 <=0表示不检查超时。
        params: Map<String, Any?>?
) {

    //trace状态
    enum class TraceStatus(val stat: Int) {
        SUCCESS(1),
        FAILURE(-1),
        CLOSE(2),
        TIMEOUT(-2)
    }

    // Hash of the event name and start time, so two traces of the same event started in the same
    // millisecond share an id.
    val sessionId: Int

    // 0 while running, then the stat of the TraceStatus that finished the trace; volatile so
    // isFinished sees the change from other threads.
    @Volatile var status: Int = 0
        private set
    var errorCode: Int = 0
        private set
    var errorMessage: String? = null
        private set
    var params: Map<String, Any?>? = params
        private set

    @Volatile private var pauseTime: Long = 0
    private val startTime: Long
    // Maps each pause start to its resume time, with 0 while still paused; finish skips intervals
    // whose end is not after their start, so a pause still open at finish counts toward duration.
    private val pauseIntervals = ArrayMap<Long, Long>()

    private val hasTimeout = timeout > 0
    private val timeoutTask: Runnable?
    private var deadline: Long = 0

    val isFinished: Boolean
        get() = status != 0

    init {
        startTime = SystemClock.elapsedRealtime()
        sessionId = (event + "_" + startTime).hashCode()
        timeoutTask = if (timeout > 0) Runnable { finish(TraceStatus.TIMEOUT, 0, null, null) } else null
        // Example: start 1000 and timeout 5000 give a deadline of 6000.
        deadline = startTime + timeout
        scheduleTimeout()
    }

    @Synchronized
    fun pause(): Boolean {
        if (status != 0) {
            return false
        }
        Logger2.debug("TutorApmPlugin", "OnPause trace [$event] session=$sessionId")
        cancelTimeout()
        pauseTime = SystemClock.elapsedRealtime()
        // Opens an interval with end 0 until resume fills it in.
        pauseIntervals[pauseTime] = 0L
        return true
    }

    @Synchronized
    fun resume(): Boolean {
        if (status != 0) {
            return false
        }
        val pause = pauseTime
        if (pause <= 0) {
            return false
        }
        Logger2.debug("TutorApmPlugin", "OnResume trace [$event] session=$sessionId")
        val resume = SystemClock.elapsedRealtime()
        pauseIntervals[pause] = resume
        if (hasTimeout) {
            // Example: paused at 2000, resumed at 3500, deadline 6000 becomes 7500.
            deadline += resume - pause
            scheduleTimeout()
        }
        return true
    }

    fun reportSuccess(extraParams: Map<String, Any?>?) {
        finish(TraceStatus.SUCCESS, 0, null, extraParams)
    }

    fun reportFailure(
            errCode: Int,
            errMessage: String?,
            extraParams: Map<String, Any?>?
    ) {
        finish(TraceStatus.FAILURE, errCode, errMessage, extraParams)
    }

    fun close() {
        finish(TraceStatus.CLOSE, 0, null, null)
    }

    @Synchronized
    private fun finish(
            stat: TraceStatus,
            errCode: Int,
            errMessage: String?,
            extraParams: Map<String, Any?>?
    ) {
        // Only the first finish call takes effect, whether it comes from a report, close or the
        // timeout task.
        if (status != 0) {
            return
        }
        when (stat) {
            // CLOSE reports nothing; it ends the trace and drops its pending timeout.
            TraceStatus.CLOSE -> {
                status = stat.stat
                cancelTimeout()
                return
            }
            TraceStatus.FAILURE -> {
                errorCode = errCode
                errorMessage = errMessage
            }
            TraceStatus.TIMEOUT -> {
                // A timeout always reports errNo -1 and the message "timeout".
                errorCode = -1
                errorMessage = "timeout"
            }
            else -> {
                LogUtils.noOp()
            }
        }
        // Set before the map is built, so failed is 1 for FAILURE (-1) and TIMEOUT (-2) and 0 for
        // SUCCESS.
        status = stat.stat
        val now = SystemClock.elapsedRealtime()
        var duration = now - startTime
        // 记录pause的时间
        if (pauseIntervals.isNotEmpty()) {
            var pauseDuration: Long = 0
            // Example: start 1000, now 9000, one interval 2000 to 3500 gives a duration of 8000
            // minus 1500, so 6500.
            for ((key, value) in pauseIntervals.toMap()) {
                if (value - key > 0) {
                    pauseDuration += value - key
                }
            }
            duration -= pauseDuration
        }

        // Later maps win on equal keys, so extraParams override params, and the computed keys
        // override both.
        val map = params.orEmpty() + extraParams.orEmpty() + lightMapOf {
            set("failed", if (status < 0) 1 else 0)
            set("duration", duration)
            if (errorCode != 0) {
                set("errNo", errorCode)
            }
            val message = errorMessage
            if (!message.isNullOrEmpty()) {
                set("error", message)
            }
        }

        val json = map.toJsonObject()
        // Only the debug log depends on this check; the event is sent either way.
        if (SceneTraceManager.isApmEnabled()) {
            Logger2.debug("TutorApmPlugin", ">>> Report trace <<< [$event] params=$json")
        }
        AppLog.onEventV3(event, json)
    }

    private fun scheduleTimeout() {
        if (!hasTimeout) {
            return
        }

        // The deadline is read now, so the posted block uses the value current at scheduling time.
        val end = deadline
        val task = timeoutTask
        if (task != null) {
            SceneTraceManager.withMainHandler {
                it.removeCallbacks(task)
                val now = SystemClock.elapsedRealtime()
                val t = end - now
                if (t > 0) {
                    it.postDelayed(task, t)
                } else {
                    // A deadline already passed runs the timeout task right away.
                    it.post(task)
                }
            }
        }
    }

    private fun cancelTimeout() {
        val task = timeoutTask
        if (task != null) {
            SceneTraceManager.withMainHandler {
                it.removeCallbacks(task)
            }
        }
    }

    private fun Map<String, Any?>.toJsonObject(): JSONObject {
        return json {
            for ((key, value) in this@toJsonObject) {
                set(key, value)
            }
        }
    }
}
