/*
 * Routes XEvent objects to listeners stored under a string key, where the two-part overloads join
 * type and key with a dot. sendEvent delivers an event to every listener under event.to. When no
 * listener exists and the event asks for caching, it is queued and replayed to the first listener
 * that later registers under that key. The cache path of sendEvent and the first registration for
 * a key both lock on cacheEventMap, so the two cannot interleave between their map checks.
 * XRegisterListener observers are told of each add and remove.
 */
package com.bytedance.ies.stark.framework.bus

import com.bytedance.ies.stark.framework.HybridDevTool
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object XEventBus {
    
    /**
     * Each key maps to its listeners in the order they were added; the copy-on-write list lets
     * delivery iterate while listeners are added or removed.
     */
    private val eventMap = ConcurrentHashMap<String, CopyOnWriteArrayList<XEventListener>>()

    // events sent to a key that had no listener yet, delivered when one registers
    private val cacheEventMap = ConcurrentHashMap<String, CopyOnWriteArrayList<XEvent>>()

    
    private val registerListeners = ArrayList<XRegisterListener>()

    
    fun addEventListener(type: String, key: String, listener: XEventListener) {
        // For example, type "page" and key "load" register under "page.load".
        addEventListener(type + "." + key, listener)
    }

    
    fun addEventListener(key: String, listener: XEventListener) {
        if (eventMap.containsKey(key)) {
            eventMap[key]?.add(listener)
        } else synchronized(cacheEventMap) {
            // putIfAbsent settles a race with another registering thread: null means this call
            // created the list, so only this call replays the cache.
            val existing = eventMap.putIfAbsent(key, CopyOnWriteArrayList<XEventListener>().apply { add(listener) })
            if (existing != null) {
                existing.add(listener)
            } else {
                // consume cache event
                cacheEventMap[key]?.apply {
                    // Cached events are replayed in the order they were sent, then the entry is
                    // dropped; no new event can be cached for this key meanwhile because sendEvent
                    // caches under the same lock.
                    forEach { xEvent ->
                        listener.onEvent(xEvent)
                    }
                }
                cacheEventMap.remove(key)
            }
        }
        // Observers are told on every call, even when the same listener is added again and so sits
        // in the list twice.
        registerListeners.forEach {
            it.onRegister(key)
        }
    }

    
    fun removeEventListener(type: String, key: String, listener: XEventListener) {
        removeEventListener(type + "." + key, listener)
    }

    
    fun removeEventListener(key: String, listener: XEventListener) {
        if (eventMap.containsKey(key)) {
            eventMap[key]?.remove(listener)
            // onUnRegister fires whenever the key exists, even if this listener was not in its
            // list.
            registerListeners.forEach {
                it.onUnRegister(key)
            }
            val listeners = eventMap[key]
            // Empty lists are dropped so later sends to this key are cached again; the
            // two-argument remove only deletes the entry while it still maps to an equal list.
            if (listeners != null && listeners.isEmpty()) {
                eventMap.remove(key, listeners)
            }
        }
    }

    
    fun getRegisterKeys() = eventMap.keys
    
    fun addRegisterListener(listener: XRegisterListener) {
        registerListeners.add(listener)
    }

    
    fun removeRegisterListener(listener: XRegisterListener) {
        registerListeners.remove(listener)
    }

    /**
     * Clears the listeners but keeps the key, so later sends find the key and reach nobody instead
     * of being cached.
     */
    fun removeAllEventListeners(key: String) {
        if (eventMap.containsKey(key)) {
            eventMap[key]?.clear()
        }
    }

    
    fun sendEvent(event: XEvent) {
        // Nothing is delivered or cached unless isHDTValid returns true, and events with a null
        // target are dropped.
        if (HybridDevTool.isHDTValid()) {
            val eventKey = event.to ?: return
            if (eventMap.containsKey(eventKey)) {
                eventMap[eventKey]?.forEach {
                    it.onEvent(event)
                }
            } else if (event.needCache) { // cache need
                synchronized(cacheEventMap) {
                    // Checked again under the lock because a listener may have registered after
                    // the first containsKey, which keeps the event from being cached after the
                    // replay has run.
                    val listeners = eventMap[eventKey]
                    if (listeners != null) {
                        listeners.forEach {
                            it.onEvent(event)
                        }
                    } else if (cacheEventMap.containsKey(eventKey)) { // cache exist
                        cacheEventMap[eventKey]!!.add(event)
                    } else {
                        cacheEventMap[eventKey!!] = CopyOnWriteArrayList<XEvent>().apply {
                            add(event)
                        }
                    }
                }
            }
        }
    }
}
