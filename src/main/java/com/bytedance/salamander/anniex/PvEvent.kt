/*
 * An event carrying a PvInfo payload, with event type PV.
 */
package com.bytedance.salamander.anniex

class PvEvent : BaseEvent() {
    var info: PvInfo = PvInfo()

    override fun getEventType(): SLEventType {
        return SLEventType.PV
    }
}
