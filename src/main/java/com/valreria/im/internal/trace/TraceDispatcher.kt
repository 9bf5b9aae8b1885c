/*
 * Queues trace-finished notices onto one dedicated thread and passes them to every registered
 * listener, so listeners run one at a time in submission order. The same thread also runs a
 * periodic sweep of the registry that finishes traces which stayed open too long and feeds them
 * back through onFinished as timeouts.
 */
package com.valreria.im.internal.trace

import com.valreria.im.internal.delegate.AudioSettings
import com.valreria.im.internal.network.timing.ElapsedTime
import com.valreria.im.internal.trace.const_.RTCEstablishReportScene
import com.valreria.im.internal.trace.flow.FlowAVConnectionTraceRegistry
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

internal object TraceDispatcher : TraceListener {

    private val listeners: CopyOnWriteArrayList<TraceListener> =
        CopyOnWriteArrayList()

    private val executor: ScheduledExecutorService by lazy {
        Executors.newSingleThreadScheduledExecutor(::newThread)
    }

    private fun newThread(runnable: Runnable?): Thread {
        return Thread(runnable, "flow-av-trace")
    }

    init {
        listeners.add(FlowAVEstablishReporter())
    }

    fun startTimeoutScan() {
        // The pre-connection alive time times 1000 serves as both the scan period in milliseconds
        // and the age after which a trace counts as timed out.
        val step = AudioSettings.getPreConnectionAliveTime() * 1000L
        // Each call schedules another repeating scan; the first run starts at once.
        executor.scheduleWithFixedDelay(
            { scanTimeouts(step) },
            0L,
            step,
            TimeUnit.MILLISECONDS
        )
    }

    private fun scanTimeouts(timeout: Long) {
        val now = ElapsedTime.elapsedRealtime()
        val registry = FlowAVConnectionTraceRegistry.collectTimedOut(now, timeout)
        // collectTimedOut has already stamped each timed-out trace with now, and markEndTime keeps
        // the first end time, so this later value only reaches listeners as a parameter.
        val finishTime = ElapsedTime.elapsedRealtime()
        registry.forEach { traceId ->
            onFinished(traceId, RTCEstablishReportScene.TIMEOUT, finishTime)
        }
    }

    override fun onFinished(traceId: String, scene: RTCEstablishReportScene, endTime: Long) {
        // Called from the scan itself, this queues behind the running scan on the same single
        // thread.
        executor.submit { notifyListeners(traceId, scene, endTime) }
    }

    private fun notifyListeners(
        traceId: String,
        scene: RTCEstablishReportScene,
        endTime: Long
    ) {
        listeners.forEach { listener -> listener.onFinished(traceId, scene, endTime) }
    }
}
