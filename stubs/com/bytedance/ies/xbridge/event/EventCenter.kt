// Stand-in for the hybrid bridge library's event center (com.bytedance.ies.xbridge.event.EventCenter): no web container runs in this build, so events are logged; native subscribers to a page's events are kept by name.
package com.bytedance.ies.xbridge.event

import android.util.Log

object EventCenter {
    private val subscribers = java.util.concurrent.ConcurrentHashMap<String, MutableSet<JsEventSubscriber>>()

    fun registerJsEventSubscriber(eventName: String, subscriber: JsEventSubscriber) {
        subscribers.getOrPut(eventName) { java.util.concurrent.CopyOnWriteArraySet() }.add(subscriber)
    }

    fun unregisterJsEventSubscriber(eventName: String, subscriber: JsEventSubscriber) {
        subscribers[eventName]?.remove(subscriber)
    }

    fun enqueueEvent(event: Event) {
        Log.i("EventCenter", "event ${event.eventName} at ${event.timestamp}: ${event.mapParams}")
    }
}
