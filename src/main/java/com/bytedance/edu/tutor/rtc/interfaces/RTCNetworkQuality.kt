package com.bytedance.edu.tutor.rtc.interfaces

/**
 * onNetworkQuality sets this from downlink quality only. NORMAL covers every value other than 5
 * and 6.
 */
enum class RTCNetworkQuality {
    NORMAL,  // 信号正常
    BAD,     // 网络很差
    FAIL     // 断网
}
