/*
 * Event wrongbookDeleteQuestion with no payload fields of its own.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

class WrongbookDeleteJSBEvent: JSBEventData() {
    override fun getEventName() = "wrongbookDeleteQuestion"
}
