/*
 * Gson-mapped oral evaluation settings: two evaluation timeouts, a slow-speech factor, two
 * speaking time limits, a countdown, a tips display time, a subscription key string, a parent
 * authentication flag, a reply maximum time and a bot message timeout. Every parameter has a
 * default, so Kotlin generates a no-argument constructor, and JSON that lacks a field keeps the
 * default shown here.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

data class TutorOralEvaluationSettingsData(
    @SerializedName("pronounce_evaluation_timeout")
    @JvmField val pronounceEvaluationTimeout: Int = 7,

    @SerializedName("situational_evaluation_timeout")
    @JvmField val situationalEvaluationTimeout: Int = 15,

    @SerializedName("slow_speech")
    @JvmField val slowSpeech: Float = 0.75f,

    @SerializedName("pronounce_speak_time_limit")
    @JvmField val pronounceSpeakTimeLimit: Int = 10,

    @SerializedName("situational_speak_time_limit")
    @JvmField val situationalSpeakTimeLimit: Int = 30,

    @SerializedName("speak_countdown")
    @JvmField val speakCountdown: Int = 4,

    @SerializedName("situational_show_tips_time")
    @JvmField val situationalShowTipsTime: Int = 8,

    @SerializedName("speech_subscription_key")
    @JvmField val speechSubscriptionKey: String = "",

    @SerializedName("parent_authentication")
    @JvmField val parentAuthentication: Boolean = false,

    @SerializedName("pronunciation_reply_max_time")
    @JvmField val pronunciationReplyMaxTime: Int = 8,

    @SerializedName("bot_msg_timeout")
    @JvmField val botMsgTimeout: Int = 15
)
