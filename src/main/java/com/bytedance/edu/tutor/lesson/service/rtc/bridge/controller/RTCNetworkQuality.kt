/*
 * Declares three quality levels, NORMAL, BAD and FAIL, without logic.
 */
package com.bytedance.edu.tutor.lesson.service.rtc.bridge.controller

enum class RTCNetworkQuality {
    NORMAL,
    BAD,
    FAIL
}
