package com.bytedance.salamander.anniex

/**
 * An event carrying a JsExceptionInfo payload, with event type JS_EXCEPTION.
 */
class JsExceptionEvent : BaseEvent() {
    var info: JsExceptionInfo = JsExceptionInfo()
    override fun getEventType(): SLEventType {
        return SLEventType.JS_EXCEPTION
    }
}
