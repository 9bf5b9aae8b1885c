// Stand-in for the hybrid bridge library's event (com.bytedance.ies.xbridge.event.Event): a named, timed payload for web pages.
package com.bytedance.ies.xbridge.event

class Event(val eventName: String, val timestamp: Long) {
    var mapParams: Map<String, Any>? = null
}
