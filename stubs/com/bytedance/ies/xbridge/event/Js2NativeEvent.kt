// Stand-in for the hybrid bridge library's web-to-native event (com.bytedance.ies.xbridge.event.Js2NativeEvent): an event name with the page's parameters.
package com.bytedance.ies.xbridge.event

class Js2NativeEvent(private val eventName: String, val params: Map<String, Any?>? = null) {
    fun getEventName(): String = eventName
}
