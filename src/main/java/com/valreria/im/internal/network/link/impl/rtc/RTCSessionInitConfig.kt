/*
 * Carries the user id, ppe value, sample rate, channel, and render and source types used to create
 * an RTC link session.
 */
package com.valreria.im.internal.network.link.impl.rtc

data class RTCSessionInitConfig(
    val rtcUserId: String?,
    val ppe: String?,
    val sampleRate: Int,
    val channel: Int,
    val renderType: Int,
    val sourceType: Int
)
