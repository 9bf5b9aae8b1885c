/*
 * Reports that a bot closed, with an integer type and a conversation id.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

class BotCloseJSBEvent(
    @SerializedName("type")
    val type: Int,
    @SerializedName("conversationId")
    val conversationId: String
) : JSBEventData() {
    override fun getEventName(): String {
        return "botClose"
    }

    /**
     * Supplies the integers for the type field; the field is an Int, so callers pass value.
     */
    enum class Type(val value: Int) {
        @SerializedName("1")
        STORY(1),

        @SerializedName("2")
        WTITING(2)
    }
}
