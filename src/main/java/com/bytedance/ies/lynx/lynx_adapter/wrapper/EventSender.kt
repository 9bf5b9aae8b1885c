/*
 * Open sender whose sendCustomEvent method subclasses override to deliver an EventWrapper.
 */
package com.bytedance.ies.lynx.lynx_adapter.wrapper

open class EventSender {
    open fun sendCustomEvent(eventWrapper: EventWrapper) {
        TODO("default impl")
    }
}
