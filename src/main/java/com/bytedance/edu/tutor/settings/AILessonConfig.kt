/*
 * Holds the AI lesson settings that Gson builds from the "tutor_ai_lesson_config" JSON. It covers
 * feedback and subtitle flags, prompt texts, log upload options, a playback speed list and several
 * millisecond timeouts. Any field missing from the JSON keeps the default shown here.
 */
package com.bytedance.edu.tutor.settings

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import tutorconfig.speedItem

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and Gson keeps
 * these defaults. The default speed list offers five options from 1.5 down to 0.75, with 1.0
 * marked selected. The long press timeout works out to 2 * 60 * 1000 = 120000 ms.
 */
@Keep
data class AILessonConfig(
    @SerializedName("feedback_time") val feedbackTime: Long = 60,
    @SerializedName("voice_check_skip_day_limit") val voiceCheckSkipDayLimit: Boolean = false,
    @SerializedName("default_subtitle_state") val defaultSubtitleState: Boolean = false,
    @SerializedName("text_config") val stateText: AILessonStateText = AILessonStateText(),
    @SerializedName("upload_alog_config") val uploadALogConfig: UploadALogConfig? = null,
    @SerializedName("speed_list")
    val speedList: List<LiveTutorSpeedItem> = listOf(
        1.5f.speedItem("1.5"),
        1.25f.speedItem("1.25"),
        1.0f.speedItem("1.0").apply { isSelected = true },
        0.9f.speedItem("0.9"),
        0.75f.speedItem("0.75"),
    ),
    @SerializedName("back_leave_room_timeout")
    val backLeaveRoomTimeout: Long = 60000L,
    @SerializedName("short_press_timeout_ms")
    val shortPressTimeout: Long = 500L,
    @SerializedName("long_press_timeout")
    val longPressTimeout: Long = 2 * 60 * 1000L,
    @SerializedName("long_asr_submit_timeout")
    val longAsrSubmitTimeout: Long = 3000L,
    @SerializedName("connecting_timeout_ms")
    val connectingTimeoutMs: Long = 15000L,
    @SerializedName("rtc_heart_rate_interval_ms")
    val rtcHeartRateIntervalMs: Long = 1000L,
    @SerializedName("render_subtitle_no_flush")
    val enableSubtitleFlush: Boolean = true,
    @SerializedName("limit_network_tips")
    val limitNetworkTips: Boolean = false,
)
