package com.bytedance.salamander.anniex

/**
 * An event carrying a JsbPerfInfo payload, with event type JSB_PERF.
 */
class JsbPerfEvent : BaseEvent() {
    var info: JsbPerfInfo = JsbPerfInfo()
    override fun getEventType(): SLEventType {
        return SLEventType.JSB_PERF
    }
}
