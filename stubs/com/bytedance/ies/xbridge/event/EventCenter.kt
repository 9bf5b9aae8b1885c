// Stand-in for the hybrid bridge library's event center (com.bytedance.ies.xbridge.event.EventCenter): no web container runs in this build, so events are logged.
package com.bytedance.ies.xbridge.event

import android.util.Log

object EventCenter {
    fun enqueueEvent(event: Event) {
        Log.i("EventCenter", "event ${event.eventName} at ${event.timestamp}: ${event.mapParams}")
    }
}
