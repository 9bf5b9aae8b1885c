/*
 * Holds three chat-state display strings; @SerializedName maps each to a chat_* JSON key, and each
 * has a built-in default.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class LiveTutorStateText(
        @SerializedName("chat_thinking")
        val thinking: String = "正在思考...",
        @SerializedName("chat_press_normal")
        val pressNormal: String = "松手发送，上移取消",
        @SerializedName("chat_press_cancel")
        val pressCancel: String = "松手取消",
)
