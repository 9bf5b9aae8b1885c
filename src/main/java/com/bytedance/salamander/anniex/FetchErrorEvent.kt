/*
 * An event carrying a FetchErrorInfo payload, with event type FETCH_ERROR.
 */
package com.bytedance.salamander.anniex

class FetchErrorEvent : BaseEvent() {
    var info: FetchErrorInfo = FetchErrorInfo()

    override fun getEventType(): SLEventType {
        return SLEventType.FETCH_ERROR
    }
}
