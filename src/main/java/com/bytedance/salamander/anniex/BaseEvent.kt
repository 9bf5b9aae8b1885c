/*
 * Base for every event: each one carries a context and a device item, and its type defaults to PV.
 */
package com.bytedance.salamander.anniex

open class BaseEvent {

    var context: BaseEventContext = BaseEventContext()

    open fun getEventType(): SLEventType {
        return SLEventType.PV
    }

    var device: AnimatedCardItem = AnimatedCardItem()
}
