/*
 * Numeric codes for RTC failures: 1 to 8 name failed engine, room or audio steps, and 101 is a
 * connect timeout.
 */
package com.bytedance.edu.tutor.rtc.api

enum class RTCErrorCode(val code: Int) {
    CREATE_ENGINE(1),
    JOIN_ROOM(2),
    START_AUDIO_CAPTURE(3),
    STOP_AUDIO_CAPTURE(4),
    LEAVE_ROOM(5),
    UNSUBSCRIBE_AUDIO(6),
    SUBSCRIBE_AUDIO(7),
    MUTE_AUDIO(8),

    RTC_CONNECT_TIME_OUT(101)
}
