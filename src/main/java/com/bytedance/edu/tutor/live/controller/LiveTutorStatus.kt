/*
 * Treats the connected states Speaking, Waiting and RoundEnd as interactive; every other RTC
 * business state counts as non-interactive.
 */
package com.bytedance.edu.tutor.live.controller

import com.bytedance.edu.tutor.live.core.state.LiveTutorConnectedStatus
import com.bytedance.edu.tutor.rtc.api.RTCBusinessState

/**
 * 判断当前状态是否为互动状态
 */
fun RTCBusinessState.isInteractiveStatus(): Boolean {
    return this is LiveTutorConnectedStatus.Speaking || this is LiveTutorConnectedStatus.Waiting || this is LiveTutorConnectedStatus.RoundEnd
}
