/*
 * Models the live tutoring settings as JSON keys mapped by SerializedName onto typed properties,
 * each with a default. LiveTutorConfigSettings$$Impl parses a stored JSON string into this class
 * with Gson, and builds it as a fallback value when nothing usable is stored. The time values are
 * Long counts, in milliseconds where the field comments say so.
 */
package com.bytedance.edu.tutor.settings

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so LiveTutorConfig() needs no input. The default speedList holds
 * five pairs from 0.75 to 2.0, and apply marks only the 1.0 pair as selected after it is created.
 * Some defaults are products: longWaitingTimeout 15 * 1000 = 15000, longPressTimeout 2 * 60 * 1000
 * = 120000 and backLeaveRoomTimeout 5 * 60 * 60 = 18000. The property stateText is read from the
 * key text_config, and enableSubtitleFlush from render_subtitle_no_flush.
 */
data class LiveTutorConfig(
    @SerializedName("feedback_time") val feedbackTime: Long = 60L,
    /**
     * 跳过每日首次跟读对话提示
     */
    @SerializedName("voice_check_skip_day_limit") val voiceCheckSkipDayLimit: Boolean = false,
    /**
     * 字幕默认状态
     */
    @SerializedName("default_subtitle_state") val defaultSubtitleState: Boolean = true,
    /**
     * 文字相关配置
     */
    @SerializedName("text_config") val stateText: LiveTutorStateText = LiveTutorStateText(),
    /**
     * 上传日志配置
     */
    @SerializedName("upload_alog_config") val uploadALogConfig: UploadALogConfig? = null,
    /**
     * 倍速列表配置
     */
    @SerializedName("speed_list") val speedList: List<SpeedPair> = listOf(
        SpeedPairFactory.createPair(0.75f, "0.75"),
        SpeedPairFactory.createPair(1.0f, "1.0").apply { isSelected = true},
        SpeedPairFactory.createPair(1.25f, "1.25"),
        SpeedPairFactory.createPair(1.5f, "1.5"),
        SpeedPairFactory.createPair(2.0f, "2.0")
    ),
    /**
     * 后台挂起回房间，销毁房间时机参数
     */
    @SerializedName("back_leave_room_timeout") val backLeaveRoomTimeout: Long = 5 * 60 * 60,
    /**
     * 网络质量较差超时时长
     */
    @SerializedName("long_waiting_timeout") val longWaitingTimeout: Long = 15 * 1000,
    /**
     * 结束 RTC 失败时是否等待重试，及等待总时长 ms
     */
    @SerializedName("wait_for_finish_rtc_enabled") val waitForFinishRtcEnabled: Boolean = true,
    @SerializedName("wait_rtc_finish_time") val waitRtcFinishTime: Long = 3000,

    /**
     * 是否显示限免时长
     */
    @SerializedName("is_show_limit_time_free") val isShowLimitTimeFree: Boolean = true,

    /**
     * 长按超时时间 ms
     */
    @SerializedName("short_press_timeout_ms") val shortPressTimeout: Long = 500,
    /**
     * 录音点击超时
     */
    @SerializedName("long_press_timeout") val longPressTimeout: Long = 2 * 60 * 1000,
    /**
     * 长ASR提交超时
     */
    @SerializedName("long_asr_submit_timeout") val longAsrSubmitTimeout: Long = 3 * 1000,
    @SerializedName("long_board_generate_timeout") val longBoardGenerateTimeout: Long = 10 * 1000,
    /**
     * 链接超时判定时间 ms
     */
    @SerializedName("connecting_timeout_ms") val connectingTimeoutMs: Long = 15*1000,
    /**
     * RTC心率上报间隔，单位ms
     */
    @SerializedName("rtc_heart_rate_interval_ms") val rtcHeartRateIntervalMs: Long = 1000,
    /**
     * 字幕渲染不刷新开关
     */
    @SerializedName("render_subtitle_no_flush") val enableSubtitleFlush: Boolean = true,

    /**
     * 流量限制开关
     */
    @SerializedName("limit_network_tips") val limitNetworkTips: Boolean = false,
)
