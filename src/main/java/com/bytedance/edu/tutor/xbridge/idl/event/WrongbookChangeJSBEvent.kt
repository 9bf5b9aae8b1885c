/*
 * Event wrongbookChangeQuestion with no payload fields of its own.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

class WrongbookChangeJSBEvent: JSBEventData() {
    override fun getEventName() = "wrongbookChangeQuestion"
}
