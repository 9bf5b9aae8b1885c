/*
 * Process-wide registry of AppContextHolder objects keyed by session id, reached through
 * getInstance. getSession creates a holder on first request and returns the cached one afterwards.
 * While enabled is false it hands out one shared dummy holder and leaves the map untouched. The
 * sessions and the listeners each have their own Mutex in the companion, so every instance shares
 * both locks.
 */
package com.bytedance.salamander.anniex

import com.bytedance.rts.foundation.ListUtils
import com.bytedance.rts.foundation.MapUtils
import com.bytedance.salamander.adapter.Mutex

class SessionManager {

    var enabled: Boolean = false
    private var sessions: MutableMap<String, AppContextHolder> = MapUtils.emptyMutableMap()
    private var stateHolder: StateHolder = StateHolder()
    var pendingItems: ArrayList<Any> = ArrayList()
    var listeners: ArrayList<PhotoInfo> = ArrayList()
    private var dummySession: AppContextHolder = AppContextHolder("dummy")

    open fun reportResponse(responseStr: String) {
        ResponseHandler.handleResponse(responseStr)
    }

    fun getSession(sessionId: String): AppContextHolder {
        // Disabled lookups never create or store sessions, so removeSession has nothing to remove
        // for them.
        if (!enabled) {
            return dummySession
        }

        sessionLock.lock()
        // The finally block releases the lock on both return paths.
        try {
            if (MapUtils.hasKey(sessions, sessionId)) {
                return sessions[sessionId]!!
            }
            val newSession = AppContextHolder(sessionId)
            MapUtils.putInto(sessions, sessionId, newSession)
            return newSession
        } finally {
            sessionLock.unlock()
        }
    }

    fun removeSession(sessionId: String) {
        sessionLock.lock()
        try {
            MapUtils.removeKey(sessions, sessionId)
        } finally {
            sessionLock.unlock()
        }
    }

    fun addListener(listener: PhotoInfo) {
        listenerLock.lock()
        ListUtils.addItem(listeners, listener)
        listenerLock.unlock()
    }

    fun removeListener(listener: PhotoInfo) {
        listenerLock.lock()
        // Only the first listener equal to the argument is removed; a listener that is absent
        // leaves the list unchanged.
        val i = ListUtils.indexOfFirst(listeners) { value -> value == listener }
        if (i != -1) {
            ListUtils.splice(listeners, i, 1)
        }
        listenerLock.unlock()
    }

    companion object {
        private var sessionLock: Mutex = Mutex()

        private var listenerLock: Mutex = Mutex()

        @Volatile
        private var instance: SessionManager? = null

        var instanceLock: Mutex = Mutex()

        fun getInstance(): SessionManager {
            // The fast path skips locking, and @Volatile makes an already published instance
            // visible here.
            if (Companion.instance != null) {
                return Companion.instance!!
            }
            instanceLock.lock()
            // The check is repeated under the lock so that two threads that both missed the fast
            // path create only one instance.
            if (Companion.instance != null) {
                instanceLock.unlock()
                return Companion.instance!!
            }
            Companion.instance = SessionManager()
            instanceLock.unlock()
            return Companion.instance!!
        }
    }
}
