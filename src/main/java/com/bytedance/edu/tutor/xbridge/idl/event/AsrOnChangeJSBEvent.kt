/*
 * Carries an in-progress ASR result for a task: whether voice was heard and the text so far.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

/**
 * 调用asr能力
 */
class AsrOnChangeJSBEvent(
    @SerializedName("taskID")
    val taskID: String,
    @SerializedName("hasVoice")
    val hasVoice: Boolean,
    @SerializedName("text")
    val text: String
) : JSBEventData() {
    /**
     * The name under which send delivers this payload.
     */
    override fun getEventName(): String {
        return "asrOnChange"
    }
}
