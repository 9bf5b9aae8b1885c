/*
 * A process-wide key-value store that notifies listeners on every put. ConcurrentHashMap cannot
 * hold nulls, so null means absent: get returns the default for missing keys, and put with null
 * removes the entry. Listeners are kept in a CopyOnWriteArrayList, so adding or removing one
 * during a notification is allowed, and callbacks run synchronously on the caller's thread.
 */
package com.bytedance.ies.stark.util

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object Session {

    interface SessionChangeListener {
        fun onChange(key: String, value: Any?, oldValue: Any?)
    }

    private val sessionMap = ConcurrentHashMap<String, Any?>()
    private val listeners = CopyOnWriteArrayList<SessionChangeListener>()

    fun get(key: String, defaultValue: Any? = null): Any? {
        return sessionMap[key] ?: defaultValue
    }

    fun put(key: String, value: Any?) {
        // The old value is returned by the write itself; a null value clears the entry.
        val oldValue = if (value == null) sessionMap.remove(key) else sessionMap.put(key, value)
        // Listeners are called on every put, even when the value is unchanged or the key was
        // already absent; in that case oldValue is null.
        listeners.forEach {
            it.onChange(key, value, oldValue)
        }
    }

    fun addSessionChangeListener(listener: SessionChangeListener) {
        listeners.add(listener)
    }

    fun removeSessionChangeListener(listener: SessionChangeListener) {
        listeners.remove(listener)
    }
}
