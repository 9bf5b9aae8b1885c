/*
 * Event qaPanelClose carrying the id string of the panel that was closed.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

class QaPanelCloseJSBEvent (id: String) : JSBEventData() {
    @SerializedName("id")
    val id = id

    override fun getEventName() = "qaPanelClose"
}
