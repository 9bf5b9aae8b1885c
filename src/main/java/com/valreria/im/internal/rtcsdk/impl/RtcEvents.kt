/*
 * Runs the event block once, even for an empty set, and gives that one event to each listener.
 */
package com.valreria.im.internal.rtcsdk.impl

import com.valreria.im.internal.rtcsdk.engine.RtcEvent
import com.valreria.im.internal.rtcsdk.engine.RtcEventListener

internal fun Set<RtcEventListener>.dispatchEvent(
    eventBlock: () -> RtcEvent
) {
    val event = eventBlock()
    forEach { it.onEvent(event) }
}
