package com.valreria.im.internal.rtcsdk.engine

/**
 * Subclass this to listen internal RTC sdk events.
 */
abstract class RtcEventListener {
    /**
     * Does nothing by default, so subclasses override only for the events they handle.
     */
    open fun onEvent(event: RtcEvent) {}
}
