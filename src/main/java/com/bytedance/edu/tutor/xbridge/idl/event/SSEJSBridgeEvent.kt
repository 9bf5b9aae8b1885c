/*
 * Event sseOnChange reporting a change on stream sseID, with an Int type, an optional chunk and an
 * optional logId.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

class SSEJSBridgeEvent(sseID: String, type: Int, chunk: String?, logId: String?) : JSBEventData() {
    /**
     * Supplies the Int codes for type. For example, ChangeType.error.value is 3.
     */
    enum class ChangeType(val value: Int) {
        @SerializedName("1")
        message(1),
        @SerializedName("2")
        close(2),
        @SerializedName("3")
        error(3)
    }

    @SerializedName("sseID")
    val sseID = sseID

    @SerializedName("type")
    val type = type

    @SerializedName("chunk")
    val chunk = chunk

    @SerializedName("logId")
    val logId = logId

    override fun getEventName() = "sseOnChange"
}
