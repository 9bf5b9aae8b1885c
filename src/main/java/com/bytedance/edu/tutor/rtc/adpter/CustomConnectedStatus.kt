/*
 * The four business states used while connected; ConnectedStateMachine moves between them and
 * never returns to Idle.
 */
package com.bytedance.edu.tutor.rtc.adpter

import com.bytedance.edu.tutor.rtc.api.RTCBusinessState

sealed class CustomConnectedStatus : RTCBusinessState {
    object Idle: CustomConnectedStatus()
    object Listening: CustomConnectedStatus()
    object Thinking: CustomConnectedStatus()
    object Speaking: CustomConnectedStatus()
}
