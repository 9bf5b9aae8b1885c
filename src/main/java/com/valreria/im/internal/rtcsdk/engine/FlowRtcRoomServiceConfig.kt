package com.valreria.im.internal.rtcsdk.engine

/**
 * Config for the RTC room service.
 */
data class FlowRtcRoomServiceConfig(
    val userId: String,
    val token: String,
    val ppeEnv: String
)
