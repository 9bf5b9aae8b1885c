/*
 * Three levels of RTC network quality: normal, bad and failed.
 */
package com.bytedance.edu.tutor.livetutor.service.rtc.bridge.controller

enum class RTCNetworkQuality {
    /**
     * 良好
     */
    NORMAL,

    /**
     * 差
     */
    BAD,

    /**
     * 失败
     */
    FAIL
}
