/*
 * Identifiers and version that describe one RTC call; tutorId may be null.
 */
package com.bytedance.edu.tutor.rtc.api

data class RTCInfo(
    val rtcAppId: String,
    val roomID: String,
    val botID: String,
    val rtcCallId: Long,
    val tutorId: Long?,
    val sdkVersion: String
)
