/*
 * Describes an item that can turn itself into JSON for a given action and carries a context and a
 * debug flag. The companion throttle is shared across the whole process: one map records each
 * trace's time of last accepted report, so every caller sees the same history.
 */
package com.bytedance.edu.tutor.track

import android.content.Context
import android.os.SystemClock
import org.json.JSONObject

interface Trace {
    val context: Context?

    fun toJson(action: TraceAction): JSONObject

    /**
     * Expose output is the Expose form of toJson unless an implementation overrides this method.
     */
    fun buildExposeJson(): JSONObject = toJson(TraceAction.Expose)

    val isDebugEnabled: Boolean

    companion object TraceThrottle {
        private var lastSweepTime = 0L
        /**
         * Keyed by each trace's equals and hashCode, and holds no more than one time per trace.
         */
        private val lastEmitted = mutableMapOf<Trace, Long>()

        // Allows one report per trace within 5 s; entries older than 5 s are swept
        // when a minute has passed since the last sweep that removed any.
        fun shouldReport(trace: Trace): Boolean {
            val now = SystemClock.elapsedRealtime()
            if (now - lastSweepTime > 60000L) {
                var changed = false
                val iterator = lastEmitted.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    if (now - entry.value > 5000L) {
                        iterator.remove()
                        changed = true
                    }
                }
                if (changed) {
                    lastSweepTime = now
                }
            }
            val last = lastEmitted[trace]
            // Example: last accepted at 10000 ms; a call at 14999 returns false and keeps the old
            // entry, while one at 15000 returns true and stores 15000.
            if (last != null && now - last < 5000L) {
                return false
            }
            lastEmitted[trace] = now
            return true
        }
    }
}
