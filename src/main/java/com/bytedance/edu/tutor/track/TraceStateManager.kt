/*
 * Turns visibility changes of traces into delayed expose reports. traceSet holds the traces marked
 * active; while enabled, each change flips that trace's TraceState. The state posts itself to the
 * main handler 200 ms after becoming visible and removes that post when hidden. When the post
 * runs, the shared Trace throttle decides whether the expose is sent.
 */
package com.bytedance.edu.tutor.track

import android.os.SystemClock
import androidx.collection.ArrayMap
import androidx.collection.ArraySet
import com.bytedance.edu.tutor.util.mainHandler
import com.bytedance.edu.tutor.util.postDelayedOnMain

class TraceStateManager {
    @kotlin.jvm.JvmField
    var enabled: Boolean = false
    private val traceSet = ArraySet<Trace>()
    private val stateMap = ArrayMap<Trace, TraceState>()

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (enabled) {
            // Marks every active trace visible even if it already is, which records a new shownAt
            // and can post another report.
            traceSet.forEach { getOrCreateState(it).setVisible(true) }
        } else {
            traceSet.forEach { getOrCreateState(it).setVisible(false) }
        }
    }

    fun setTraceActive(trace: Trace, active: Boolean) {
        val changed = if (active) {
            traceSet.add(trace)
        } else {
            traceSet.remove(trace)
        }
        // While disabled only traceSet changes; the states catch up on the next setEnabled(true).
        if (changed && enabled) {
            val state = getOrCreateState(trace)
            if (state.visible != active) {
                state.setVisible(active)
            }
        }
    }

    private fun getOrCreateState(trace: Trace): TraceState {
        var state = stateMap[trace]
        if (state == null) {
            pruneStates()
            // Pruning runs only before a new state is added, so the map can stay at or above 500
            // if few states qualify.
            state = TraceState(trace).also { stateMap[trace] = it }
        }
        return state
    }

    // Once 500 states are held, drop those hidden for more than 200 ms.
    private fun pruneStates() {
        if (stateMap.size < 500) return
        stateMap.entries.removeAll { (_, state) ->
            !state.visible && SystemClock.elapsedRealtime() - state.hiddenAt > 200L
        }
    }

    private class TraceState(private val trace: Trace) : Runnable {
        @kotlin.jvm.JvmField
        var visible = false
        var shownAt: Long = 0
        var hiddenAt: Long = 0
        private var pending = false
        /**
         * Whether a report was still pending at the last hide; read and cleared on the next show.
         */
        private var wasPending = false
        private var scheduledAt: Long = 0

        fun setVisible(visible: Boolean) {
            this.visible = visible
            recordVisibility(visible)
        }

        override fun run() {
            if (Trace.shouldReport(trace)) trace.reportExpose()
            pending = false
        }

        private fun recordVisibility(visible: Boolean) {
            val now = SystemClock.elapsedRealtime()
            if (visible) shownAt = now else hiddenAt = now
            updateSchedule(visible, now)
        }

        private fun cancelPending() {
            wasPending = pending
            mainHandler.removeCallbacks(this)
            pending = false
            scheduledAt = 0L
        }

        // Showing again schedules the expose report 200 ms later, unless the item was hidden
        // for less than 200 ms and no report had been pending at that hide.
        private fun updateSchedule(visible: Boolean, now: Long) {
            if (!visible) {cancelPending();return}
            // Example: hidden at 5000 ms with nothing pending, shown again at 5100 ms gives 100 <
            // 200, so there is no post; shown at 5200 ms it posts. On a first show hiddenAt is 0,
            // so it posts.
            if ((now-hiddenAt>=200L)||wasPending){pending=true;postDelayedOnMain(200L,this)}
            wasPending=false
        }
    }
}
