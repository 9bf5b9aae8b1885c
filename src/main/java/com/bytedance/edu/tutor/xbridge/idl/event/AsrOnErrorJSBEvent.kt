/*
 * Reports an ASR failure for a task as an integer code under the event name asrOnError.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

/**
 * 调用asr能力
 */
class AsrOnErrorJSBEvent(
    @SerializedName("taskID")
    val taskID: String,
    @SerializedName("errorCode")
    val errorCode: Int
) : JSBEventData() {
    override fun getEventName(): String {
        return "asrOnError"
    }

    enum class ErrorCode(val value: Int) {
        @SerializedName("100")
        NO_CONTENT_ERROR(100),

        @SerializedName("400")
        NETWORK_ERROR(400),

        @SerializedName("999")
        OTHER_ERROR(999)
    }
}
