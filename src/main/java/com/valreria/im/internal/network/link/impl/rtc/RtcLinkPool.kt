/*
 * Keeps a FIFO pool of pre-created RTC link sessions and hands them out, dropping pooled sessions
 * that have disconnected or stayed unused too long. getOrCreate either peeks at the head (cache
 * mode, which creates and pools a session if the pool is empty) or polls it for use, cancelling
 * its pending timeout. recycle adds a session and schedules a TimeoutDestroyTask through
 * TimerScheduler. One ReentrantLock guards both the session list and the id-to-Future map. The
 * private helpers run only while it is held, and TimeoutDestroyTask takes it again before touching
 * the list.
 */
package com.valreria.im.internal.network.link.impl.rtc

import com.valreria.im.internal.delegate.AudioSettings
import com.valreria.im.internal.network.link.service.LinkState.Disconnected
import com.valreria.im.internal.network.timing.ElapsedTime
import com.valreria.im.internal.rtcsdk.FlowRtcSdk
import com.valreria.im.internal.trace.TraceDispatcher
import com.valreria.im.internal.trace.const_.RTCEstablishReportScene
import com.valreria.im.internal.trace.flow.FlowAVConnectionTraceRegistry
import com.valreria.im.internal.util.TimerScheduler
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal object RtcLinkPool {

    /**
     * Reentrant because getOrCreate calls recycle while it already holds the lock.
     */
    private val lock: ReentrantLock = ReentrantLock()
    private val sessions: LinkedList<FlowRTCLinkSession> = LinkedList()
    /**
     * Pending destroy tasks, keyed by session id in insertion order.
     */
    private val timeoutTasks = LinkedHashMap<String, Future<*>>()

    fun getOrCreate(
        config: RTCSessionInitConfig,
        cache: Boolean,
        from: String,
    ): FlowRTCLinkSession {
        lock.withLock {
            FlowRtcSdk.logDebug(
                tag = "RTCLinkPool",
                message = "[getOrCreate] from: $from, config: $config, cache: $cache start"
            )
            // Cache mode leaves the head in the pool for a later use-mode call. Use mode removes
            // it, so the oldest pooled session is handed out first.
            var instance = if (cache) {
                sessions.peek()
            } else {
                // A polled session is no longer pooled, so its timeout is cancelled before it is
                // returned or dropped.
                sessions.poll()?.let { s ->
                    removeTimeoutCheck(s)
                    // A disconnected session is not reused. Its trace is finished with code -34
                    // and a DESTROY report, it is muted, and null falls through to creating a
                    // fresh session.
                    if (s.state is Disconnected) {
                        val endTimeStamp = ElapsedTime.elapsedRealtime()
                        FlowAVConnectionTraceRegistry.find(s.sessionId)
                            ?.setErrorAndFinish(-34, "link disconnect when use", endTimeStamp)
                        TraceDispatcher.onFinished(
                            traceId = s.sessionId,
                            scene = RTCEstablishReportScene.DESTROY,
                            endTime = endTimeStamp
                        )
                        s.setMuted(true)
                        null
                    } else {
                        s
                    }
                }
            }

            // In use mode a fresh session is returned without being pooled. In cache mode it is
            // pooled at once: for example, an empty pool with cache=true yields a new session that
            // is both returned and left as the head.
            val create = if (instance == null) {
                instance = FlowRTCLinkSession(config)
                if (cache) {
                    recycle(instance)
                }
                true
            } else {
                false
            }

            FlowRtcSdk.logDebug(
                tag = "RTCLinkPool",
                message = "[getOrCreate] from: $from, config: $config, cache: $cache, create: $create, end"
            )
            return instance
        }
    }

    /**
     * Membership is checked with ==, so adding an instance that is already pooled returns early,
     * with no second entry and no rescheduled timeout. The timeout is scheduled before the add
     * because scheduleTimeoutCheck treats a session already found in the list as a repeat and
     * skips scheduling.
     */
    fun recycle(instance: FlowRTCLinkSession) {
        lock.withLock {
            for (item in sessions) {
                if (item == instance) {
                    return
                }
            }
            scheduleTimeoutCheck(instance)
            sessions.add(instance)
        }
    }

    /**
     * cancel(true) interrupts a task that has started, and the task then returns at its interrupt
     * check. A task already past that check finds the session gone from the list. A session with
     * no task only logs.
     */
    private fun removeTimeoutCheck(session: FlowRTCLinkSession) {
        val traceId = session.sessionId
        if (!timeoutTasks.containsKey(traceId)) {
            FlowRtcSdk.logDebug(
                tag = "RTCLinkPool",
                message = "[removeTimeoutCheck] traceId: $traceId, timeout check task not found.",
            )
            return
        }
        val timeoutTask = timeoutTasks[traceId] ?: return
        timeoutTask.cancel(true)
        FlowRtcSdk.logDebug(
            tag = "RTCLinkPool",
            message = "[removeTimeoutCheck] traceId: $traceId, timeout check task removed.",
        )
    }

    /**
     * An alive time of zero or less disables the check, but recycle still pools the session.
     * Otherwise, a value of 30, for example, schedules destruction 30 seconds later unless the
     * session is taken first.
     */
    private fun scheduleTimeoutCheck(session: FlowRTCLinkSession) {
        val aliveTime = AudioSettings.getPreConnectionAliveTime()
        if (aliveTime <= 0L) {
            return
        }
        val traceId = session.sessionId
        // An existing task for the same id belongs either to a session still in the pool, which
        // keeps that task, or to one that is not pooled, whose old task is cancelled and replaced.
        if (timeoutTasks.containsKey(traceId)) {
            val cacheSession = sessions.find { it.sessionId == traceId }
            if (cacheSession != null) {
                FlowRtcSdk.logError(
                    tag = "RTCLinkPool",
                    message = "Repeat cache same(${session == cacheSession}) instance($traceId), please check."
                )
                return
            }
            FlowRtcSdk.logError(
                tag = "RTCLinkPool",
                message = "Timeout checker contains the same key($traceId) but not found the instance in cache pool."
            )
            timeoutTasks.remove(traceId)?.cancel(true)
        }
        val timeoutTask = TimeoutDestroyTask(session)
        val ft = TimerScheduler.schedule2(
            aliveTime.toLong(),
            TimeUnit.SECONDS,
            timeoutTask
        )
        timeoutTasks[traceId] = ft
        FlowRtcSdk.logDebug(
            tag = "RTCLinkPool",
            message = "[timeoutCheck] traceId: $traceId, timeout check task scheduled.",
        )
    }

    private class TimeoutDestroyTask(
        session: FlowRTCLinkSession
    ) : Runnable {

        /**
         * Weak, so the pending task alone does not keep reachable a session that has left the
         * pool.
         */
        private val sessionRef = WeakReference(session)

        override fun run() {
            // Returns early when cancelled with interruption before reaching the lock.
            if (Thread.currentThread().isInterrupted) return
            lock.withLock {
                val ws = sessionRef.get()
                if (ws == null) {
                    FlowRtcSdk.logError(
                        tag = "RTCLinkPool",
                        message = "[TimeoutDestroy] Connection reference has been not find."
                    )
                    return
                }
                // A session missing from the list was already polled by getOrCreate for use, so it
                // is left alone.
                if (!sessions.contains(ws)) {
                    FlowRtcSdk.logError(
                        tag = "RTCLinkPool",
                        message = "[TimeoutDestroy] Connection(${ws.sessionId}, ${ws.currentRoomId}) has been used."
                    )
                    return
                }
                FlowRtcSdk.logError(
                    tag = "RTCLinkPool",
                    message = "[TimeoutDestroy] Connection(${ws.sessionId}, ${ws.currentRoomId}) will be disconnected."
                )
                // Mirrors the disconnect path in getOrCreate, using code -33, and then drops the
                // session from the pool.
                val endTimeStamp = ElapsedTime.elapsedRealtime()
                FlowAVConnectionTraceRegistry.find(ws.sessionId)
                    ?.setErrorAndFinish(-33, "unused link session", endTimeStamp)
                TraceDispatcher.onFinished(
                    traceId = ws.sessionId,
                    scene = RTCEstablishReportScene.DESTROY,
                    endTime = endTimeStamp
                )
                ws.setMuted(true)
                sessions.remove(ws)
            }
        }
    }
}
