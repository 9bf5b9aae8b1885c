/*
 * Carries the final ASR text for a task together with a vid string.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

/**
 * 调用asr能力
 */
class AsrOnSuccessJSBEvent(
    @SerializedName("taskID")
    val taskID: String,
    @SerializedName("text")
    val text: String,
    @SerializedName("vid")
    val vid: String
) : JSBEventData() {
    override fun getEventName(): String {
        return "asrOnSuccess"
    }
}
