package com.bytedance.salamander.anniex

/**
 * An event carrying a JsbErrorInfo payload, with event type JSB_ERROR.
 */
class JsbErrorEvent : BaseEvent() {
    var info: JsbErrorInfo = JsbErrorInfo()
    override fun getEventType(): SLEventType {
        return SLEventType.JSB_ERROR
    }
}
