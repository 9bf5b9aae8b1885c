/*
 * Tracks the business sub-state while connected: resolveStartState picks the first state from a
 * successful connect, and reduce maps each action to the next state. It keeps no state itself, so
 * the caller must hold the current state and pass it back on every reduce call.
 */
package com.bytedance.edu.tutor.rtc.adpter

import com.bytedance.edu.tutor.rtc.api.RTCAction
import com.bytedance.edu.tutor.rtc.api.RTCBusinessState
import com.bytedance.edu.tutor.rtc.api.RTCStateMachine
import hippo.message.ai_tutor_rtc_protocol.kotlin.ConnectedStatus

class ConnectedStateMachine : RTCStateMachine {
    override fun resolveStartState(successAction: RTCAction.ConnectSuccess): RTCBusinessState {
        // An Idle start status and a missing one both begin in Idle.
        return when (successAction.startStatus) {
            ConnectedStatus.Idle -> CustomConnectedStatus.Idle
            null -> CustomConnectedStatus.Idle
        }
    }

    override fun reduce(current: RTCBusinessState, action: RTCAction): RTCBusinessState {
        // An action that a state does not list, or a state that is not a CustomConnectedStatus,
        // returns current unchanged. For example, Listening with ReceiveUserAsrEnd gives Thinking,
        // then ReceiveAnswerStart gives Speaking, and ReceiveAnswerEnd brings it back to
        // Listening.
        return when (current) {
            is CustomConnectedStatus.Idle -> {
                // Idle is left only when an answer starts.
                when (action) {
                    is RTCAction.ReceiveAnswerStart -> CustomConnectedStatus.Speaking
                    else -> current
                }
            }
            is CustomConnectedStatus.Listening -> {
                when (action) {
                    is RTCAction.ReceiveUserAsrEnd -> CustomConnectedStatus.Thinking
                    is RTCAction.ReceiveAnswerStart -> CustomConnectedStatus.Speaking
                    else -> current
                }
            }
            is CustomConnectedStatus.Thinking -> {
                when (action) {
                    is RTCAction.ReceiveAnswerStart -> CustomConnectedStatus.Speaking
                    is RTCAction.ReceiveAnswerEnd -> CustomConnectedStatus.Listening
                    is RTCAction.UserInterrupt -> CustomConnectedStatus.Listening
                    is RTCAction.UserAsrStart -> CustomConnectedStatus.Listening
                    else -> current
                }
            }
            is CustomConnectedStatus.Speaking -> {
                when (action) {
                    is RTCAction.ReceiveAnswerEnd -> CustomConnectedStatus.Listening
                    is RTCAction.UserInterrupt -> CustomConnectedStatus.Listening
                    is RTCAction.UserAsrStart -> CustomConnectedStatus.Listening
                    else -> current
                }
            }
            else -> current
        }
    }
}
