// Stand-in for the hybrid bridge library's event center (com.bytedance.ies.xbridge.event.EventCenter): pages cannot subscribe yet (the bridge's x.subscribeEvent is out of the build), so the events sent to them and the native subscriptions are logged.
package com.bytedance.ies.xbridge.event

import android.util.Log

object EventCenter {
    fun registerJsEventSubscriber(eventName: String, subscriber: JsEventSubscriber) {
        Log.i("EventCenter", "subscribed to $eventName")
    }

    fun unregisterJsEventSubscriber(eventName: String, subscriber: JsEventSubscriber) {
        Log.i("EventCenter", "unsubscribed from $eventName")
    }

    fun enqueueEvent(event: Event) {
        Log.i("EventCenter", "event ${event.eventName} at ${event.timestamp}: ${event.mapParams}")
    }
}
