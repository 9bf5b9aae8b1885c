/*
 * Gson-mapped settings for streaming render intervals and typing pace. Every parameter has a
 * default, so Kotlin emits a no-argument constructor. As a result, keys missing from the JSON keep
 * the values shown.
 */
package com.edu.tutor.guix.settings

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys are the SerializedName strings, not the property names. For example,
 * wholeRenderThreshold reads stream_full_render_threshold, and both fakeStream fields read keys
 * spelled fake_steam_.
 */
data class StreamingConfigSettingsData(
    // 渲染流式数据的时候, 两个字符间的时间间隔
    @SerializedName("html_streaming_interval")
    val htmlStreamingInterval: Long = 50L,

    @SerializedName("markdown_streaming_interval")
    val markdownStreamingInterval: Long = 50L,

    // 1. 当流式数据中的打字距离超过这个时, 我们加快打字速度
    @SerializedName("typing_balance_distance")
    val typingBalanceDistance: Long = 20L,

    // 每个字符的默认时间间隔
    @SerializedName("typing_default_interval")
    val typingDefaultInterval: Float = 20f,

    // 服务器默认思考的时间(按照1/s假设)
    @SerializedName("typing_think_interval")
    val typingThinkInterval: Float = 20f,

    // 2. 根据距离公式计算出来的每个字符的间隔最小值
    @SerializedName("typing_min_interval")
    val typingMinInterval: Float = 20f,

    // 3. 根据距离公式计算出来的每个字符的间隔最大值
    @SerializedName("typing_max_interval")
    val typingMaxInterval: Float = 70f,

    // 每次追赶需要的加速度
    @SerializedName("typing_acceleration")
    val typingAcceleration: Float = 0.00002f,

    // 超过这个长度之后一次性全部上屏
    @SerializedName("stream_full_render_threshold")
    val wholeRenderThreshold: Int = 50,

    @SerializedName("fake_steam_speed_times")
    val fakeStreamSpeedTimes: Float = 2f,

    // 超过这个时间不接受任何流则开始自动加速
    @SerializedName("fake_steam_interval")
    val fakeStreamInterval: Float = 3000f,

    @SerializedName("flush_enable")
    val flushEnable: Boolean = false,

    @SerializedName("enable_mpc_typing")
    val enableMpcTyping: Boolean = true
)
