/*
 * Tells listeners whether automatic speech playback is now enabled.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName

/**
 * 自动播报状态改变事件
 */
class AutoSpeechStateChangeEvent(
    @SerializedName("enable")
    val enable: Boolean
) : JSBEventData() {
    override fun getEventName(): String {
        return "autoSpeechStateChange"
    }
}
