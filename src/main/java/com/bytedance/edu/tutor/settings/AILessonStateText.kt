/*
 * Holds the chat prompt texts shown in a lesson. Since every field has a default, JSON may omit
 * any of them.
 */
package com.bytedance.edu.tutor.settings

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AILessonStateText(
    @SerializedName("chat_thinking") val thinking: String = "正在思考...",
    @SerializedName("chat_press_normal") val pressNormal: String = "松手发送，上移取消",
    @SerializedName("chat_press_cancel") val pressCancel: String = "松手取消",
)
