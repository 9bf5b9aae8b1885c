/*
 * Holds the current service status as a state flow and publishes actions as a shared flow.
 * dispatchAction submits an action and setConfig supplies the state machine.
 */
package com.bytedance.edu.tutor.rtc.interfaces

import com.bytedance.edu.tutor.rtc.api.RTCAction
import com.bytedance.edu.tutor.rtc.api.RTCServiceStatus
import com.bytedance.edu.tutor.rtc.api.RTCStateMachine
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * RTC服务控制接口
 * 负责服务状态和动作的分发
 */
interface RTCServiceController {
    val serviceStatus: StateFlow<RTCServiceStatus?>
    val actions: SharedFlow<RTCAction?>

    fun dispatchAction(action: RTCAction)
    fun setConfig(config: RTCStateMachine)
}
