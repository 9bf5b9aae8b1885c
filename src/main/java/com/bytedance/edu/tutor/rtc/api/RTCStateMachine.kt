/*
 * Picks the first business state after connecting, then reduces each action to the next state.
 */
package com.bytedance.edu.tutor.rtc.api

interface RTCStateMachine {
    fun resolveStartState(successAction: RTCAction.ConnectSuccess): RTCBusinessState
    fun reduce(current: RTCBusinessState, action: RTCAction): RTCBusinessState
}
