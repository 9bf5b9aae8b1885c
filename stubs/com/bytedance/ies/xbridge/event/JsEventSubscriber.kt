// Stand-in for the hybrid bridge library's subscriber (com.bytedance.ies.xbridge.event.JsEventSubscriber): receives the web pages' events it registered for.
package com.bytedance.ies.xbridge.event

interface JsEventSubscriber {
    fun onReceiveJsEvent(jsEvent: Js2NativeEvent)
}
