/*
 * Turns SAMICore callback events into writes of SamiConnectionPool.connectStatus, which acquire
 * checks before lending the core. TaskStarted, SessionFinished and SessionFailed set ENABLE, and
 * TaskFailed and SessionStarted set DISABLE, so acquire returns null while a session runs.
 * WebSocket state changes are logged and disable the pool only on the two failure codes. Any other
 * event type is ignored.
 */
package com.valreria.audio.audiov3.task.sami

import com.valreria.audio.audiov3.config.ConnectStatusEnum
import com.valreria.audio.audiov3.config.NetworkStatus
import com.valreria.audio.audiov3.log.AudioLog
import com.alroren.audiosdk.SAMICoreCallBackListener
import com.alroren.audiosdk.enums.SAMICoreCallBackEventType
import com.alroren.audiosdk.structures.SAMICoreBlock
import com.alroren.audiosdk.structures.SAMICoreWebSocketConnectionEvent

class SamiCoreListener: SAMICoreCallBackListener {
    override fun onMessageReceived(client: SAMICoreCallBackEventType?, result: SAMICoreBlock?) {
        when (client) {
            SAMICoreCallBackEventType.WebSocketStateChanged -> {
                // Only the first element of audioData is read, and it is cast straight to a
                // connection event.
                result?.let { it.audioData[0] }?.let { block ->
                    val event = block as SAMICoreWebSocketConnectionEvent
                    AudioLog.e(
                        SamiConnectionPool.TAG,
                        "handleWebsocketChanged state: ${event.state}, msg: ${event.textMsg}${
                            SamiDescriber.describeCore(SamiConnectionPool.cachedCore)
                        }"
                    )
                    // Any other state, including a successful connection, leaves connectStatus as
                    // it is.
                    if (event.state == NetworkStatus.WEB_SOCKET_CHANGE_FAIL.code ||
                        event.state == NetworkStatus.WEB_SOCKET_CONNECTION_FAIL.code) {
                        SamiConnectionPool.connectStatus = ConnectStatusEnum.DISABLE
                    }
                }
            }

            SAMICoreCallBackEventType.TaskStarted -> {
                SamiConnectionPool.connectStatus = ConnectStatusEnum.ENABLE
            }

            SAMICoreCallBackEventType.TaskFailed -> {
                SamiConnectionPool.connectStatus = ConnectStatusEnum.DISABLE
            }

            // Starting a session marks the core unavailable, and finishing or failing it makes it
            // available again.
            SAMICoreCallBackEventType.SessionStarted -> {
                SamiConnectionPool.connectStatus = ConnectStatusEnum.DISABLE
            }

            SAMICoreCallBackEventType.SessionFinished -> {
                SamiConnectionPool.connectStatus = ConnectStatusEnum.ENABLE
            }

            SAMICoreCallBackEventType.SessionFailed -> {
                SamiConnectionPool.connectStatus = ConnectStatusEnum.ENABLE
            }

            else -> {}
        }
    }
}
