/*
 * Process-wide map from trace id to trace data, with map changes made under a read-write lock. A
 * trace is registered once per key and receives steps by key. collectTimedOut finishes stale
 * traces with an error but leaves them in the map, and take is the only way an entry is removed.
 */
package com.valreria.im.internal.trace.flow

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

internal object FlowAVConnectionTraceRegistry {

    val lock = ReentrantReadWriteLock()

    val traces: ConcurrentHashMap<String, FlowAVConnectionTraceData> = ConcurrentHashMap()

    fun register(key: String, data: FlowAVConnectionTraceData) {
        lock.write {
            // An existing key keeps its first data; a later register for that key is ignored.
            if (traces[key] != null) {
                return@write
            }
            traces[key] = data
        }
    }

    fun take(key: String): FlowAVConnectionTraceData? {
        return lock.write {
            traces.remove(key)
        }
    }

    fun find(key: String): FlowAVConnectionTraceData? {
        return lock.read {
            traces[key]
        }
    }

    /** The step of the given name in the key's trace, when it is of the type asked for. */
    inline fun <reified T : AbsFlowAVConnectionStep> findStep(key: String, stepName: String): T? {
        return find(key)?.findStep(stepName) as? T
    }

    fun addStep(key: String, step: AbsFlowAVConnectionStep): FlowAVConnectionTraceData? {
        return lock.write {
            // A key that is not registered returns null, and the step is not stored anywhere.
            traces[key]?.addStep(step)
        }
    }

    fun collectTimedOut(now: Long, timeout: Long): Set<String> {
        return lock.write {
            val keys: MutableSet<String> = mutableSetOf()
            if (traces.isEmpty()) {
                return@write keys
            }
            // Example: now 50000 and timeout 30000 give a threshold of 20000, and every trace
            // whose root started at or before it is finished with code -31 and end time now. A
            // threshold at or below 0 returns an empty set.
            val threshold = now - timeout
            if (threshold <= 0) {
                return@write keys
            }
            traces.forEach { (traceId, data) ->
                val root = data.rootStep ?: run {
                    return@forEach
                }
                if (root.startTime <= threshold) {
                    keys.add(traceId)
                    data.setErrorAndFinish(-31, "Timeout", now)
                }
            }
            keys
        }
    }
}
