/*
 * Base for bridge events: send passes getEventName and this object to JSBEventUtils.sendData.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

abstract class JSBEventData {
    abstract fun getEventName(): String

    fun send() {
        JSBEventUtils.sendData(getEventName(), this)
    }
}
