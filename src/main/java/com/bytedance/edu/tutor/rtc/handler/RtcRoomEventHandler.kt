/*
 * Turns RTC engine room callbacks into calls on the given TutorRtcServiceImpl: logs, monitor
 * reports, agent signal handling, room actions and network-quality emissions. Callbacks compare
 * the reported uid with the logged-in account's uid to tell this client's own events from the
 * other party's. Send results are posted to the main thread, where they settle the matching
 * pendingCallbacks entry and remove it.
 */
package com.bytedance.edu.tutor.rtc.handler

import android.os.Handler
import android.os.Looper
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.rtc.RTCManager
import com.bytedance.edu.tutor.rtc.TutorRtcServiceImpl
import com.bytedance.edu.tutor.rtc.api.RTCAction
import com.bytedance.edu.tutor.rtc.api.RTCErrorCode
import com.bytedance.edu.tutor.rtc.handler.RTCMonitor.Companion.BusinessErrorType
import com.bytedance.edu.tutor.rtc.handler.RTCMonitor.Companion.ErrorType
import com.bytedance.edu.tutor.rtc.interfaces.RTCCallback
import com.bytedance.edu.tutor.rtc.interfaces.RTCEventListener
import com.bytedance.edu.tutor.rtc.interfaces.RTCNetworkQuality
import com.bytedance.news.common.service.manager.lookup.getService
import com.ss.android.agilelogger.ALog
import com.ss.bytertc.engine.UserInfo
import com.ss.bytertc.engine.type.NetworkQualityStats
import com.ss.bytertc.engine.type.RoomState
import com.ss.bytertc.engine.type.RoomStateChangeReason

/**
 * RTC房间事件处理器
 * 负责监听房间内用户事件和网络质量变化
 */
class RtcRoomEventHandler(
    val rtcService: TutorRtcServiceImpl,
) : RTCManager.RoomEventHandler(), RTCEventListener {
    /**
     * Bound to the main looper, so pendingCallbacks run on the main thread whatever thread reports
     * the send result.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Callbacks keyed by message id. Each is invoked once and removed when the engine reports that
     * id.
     */
    val pendingCallbacks = mutableMapOf<Long, RTCCallback<Long>>()

    override fun onUserJoined(userInfo: UserInfo?) {
        super.onUserJoined(userInfo)
        rtcService.logger2.logInfo("TutorRTCRoomEventHandler", "onUserJoined uid:${userInfo?.uid}")
        val accountService = getService(AccountService::class)
        // Any uid other than this account's counts as the remote party. A null userInfo also gives
        // a different uid, so success is still reported while botRtcUserId stays unchanged.
        if (userInfo?.uid != accountService?.getUid().toString()) {
            // 设置刚进房的用户Id
            userInfo?.uid?.let { rtcService.botRtcUserId = it }
            // Success is reported when the other party joins. This client's own join only calls
            // startTiming, in onRoomStateChangedWithReason.
            rtcService.monitor.reportFinish(success = true)
            rtcService.logger2.logInfo("TutorRTCRoomEventHandler", "连接成功:服务端${userInfo?.uid}已进房", success = true)
            rtcService.monitor.reportScene("rtc_core_room_joined")
        }
    }

    override fun onUserLeave(uid: String?, reason: Int) {
        super.onUserLeave(uid, reason)
        rtcService.logger2.logInfo("TutorRTCRoomEventHandler", "onUserLeave uid:$uid reason:$reason")
        // 判断是否需要和服务端断连
        val accountService = getService(AccountService::class)
        // Only the other party leaving dispatches a leave action. This client's own leave is just
        // logged.
        if (uid != accountService?.getUid().toString()) {
            rtcService.roomHandler.dispatchAction(
                RTCAction.ReceiveServerLeaveRoom(
                    errorType = if (reason == 0) {
                        BusinessErrorType.RTC_SERVER_ERROR_OVERTIME.value
                    } else {
                        BusinessErrorType.RTC_SERVER_ERROR_LEAVE.value
                    },
                    errorCode = if (reason == 0) RTCErrorCode.RTC_CONNECT_TIME_OUT.code else -1,
                ),
            )
        }
    }

    override fun onUserMessageReceived(uid: String?, message: String?) {
        super.onUserMessageReceived(uid, message)
        rtcService.logger2.logInfo("TutorRTCRoomEventHandler", "收到信令  msg:$message")
        // A null message is passed on as an empty string.
        rtcService.agentHandler.handleSignal(message ?: "")
    }

    override fun onUserMessageSendResult(msgid: Long, error: Int) {
        super.onUserMessageSendResult(msgid, error)
        // The dispatch is queued rather than run inline, so clearCallbacks can drop it. A dropped
        // dispatch leaves that msgid's entry in pendingCallbacks uninvoked.
        mainHandler.post {
            Companion.dispatchSendResult(error, this, msgid)
        }
        rtcService.logger2.logInfo("TutorRTCRoomEventHandler", "onUserMessageSendResult msgid:$msgid error:$error")
    }

    override fun onRoomStateChangedWithReason(
        roomId: String?,
        uid: String?,
        state: RoomState?,
        reason: RoomStateChangeReason?
    ) {
        when (state) {
            RoomState.JOIN_SUCCESS -> {
                val accountService = getService(AccountService::class)
                // On its own join, this client passes the reason to agentHandler. JOIN_ROOM is
                // logged as a join and any other reason as a rejoin, and startTiming runs each
                // time.
                if (uid == accountService?.getUid().toString()) {
                    rtcService.agentHandler.onRoomStateChanged(reason)
                    val logPrefix =
                        if (reason == RoomStateChangeReason.JOIN_ROOM) {
                            "进房"
                        } else {
                            "重进"
                        }
                    rtcService.logger2.logInfo(
                        "TutorRTCRoomEventHandler",
                        "$logPrefix $roomId 成功 reason:$reason",
                        success = true
                    )
                    rtcService.monitor.startTiming()
                } else {
                    rtcService.logger2.logInfo("TutorRTCRoomEventHandler", "收到服务端进房通知 uid:$uid")
                }
            }
            RoomState.JOIN_FAILED -> {
                // A null reason gives error code -1 here and passes the text "null" to the
                // monitor.
                rtcService.roomHandler.dispatchAction(RTCAction.ConnectFail(
                    errorType = BusinessErrorType.RTC_JOIN_ROOM_ERROR.value,
                    errorCode = reason?.value() ?: -1
                ))
                rtcService.monitor.reportFinish(
                    success = false,
                    ErrorType.RTC_JOIN_ROOM_ERROR,
                    errorMsg = reason.toString(),
                )
                rtcService.logger2.logError("TutorRTCRoomEventHandler", "进房失败 reason: $reason")
            }
            RoomState.LEFT -> rtcService.logger2.logInfo("TutorRTCRoomEventHandler", "离开房间 $roomId", success = true)
            else -> {}
        }
    }

    override fun onRoomStateChanged(roomId: String?, uid: String?, state: Int, extraInfo: String?) {
        super.onRoomStateChanged(roomId, uid, state, extraInfo)
        rtcService.logger2.logInfo(
            "TutorRTCRoomEventHandler",
            "onRoomStateChanged roomId:$roomId uid:$uid state:$state extraInfo:$extraInfo",
        )
    }


    override fun onNetworkQuality(
        localStats: NetworkQualityStats?,
        remoteStatsArray: Array<out NetworkQualityStats>?
    ) {
        super.onNetworkQuality(localStats, remoteStatsArray)
        ALog.i("TutorRTCRoomEventHandler", "onNetworkQuality localQuality: 下行${localStats?.rxQuality} 上行${localStats?.txQuality} ")
        // Only downlink quality decides the level: 6 emits FAIL, 5 emits BAD, and anything else,
        // null stats included, emits NORMAL. A level is therefore emitted on every callback, and
        // uplink quality is only logged.
        when (localStats?.rxQuality) {
            6 -> {
                rtcService.timelineHandler.emitNetworkQuality(RTCNetworkQuality.FAIL)
                rtcService.logger2.logInfo("TutorRTCRoomEventHandler", "断网")
            }
            5 -> {
                rtcService.timelineHandler.emitNetworkQuality(RTCNetworkQuality.BAD)
                rtcService.logger2.logInfo("TutorRTCRoomEventHandler", "网络很差")
            }
            else -> {
                rtcService.timelineHandler.emitNetworkQuality(RTCNetworkQuality.NORMAL)
            }
        }
    }

    /**
     * Forwards to onDetached only. Queued send-result posts are removed only by clearCallbacks.
     */
    fun destroy() {
        onDetached()
    }

    fun clearCallbacks() {
        // A null token removes every post queued on mainHandler, which here are only send-result
        // dispatches.
        mainHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        private fun dispatchSendResult(
            error: Int,
            rtcRoomEventHandler: RtcRoomEventHandler,
            msgid: Long
        ) {
            // A non-zero error goes to onError with the code in the text, and zero goes to
            // onSuccess with the msgid. The entry is removed either way, and an unknown msgid
            // calls nothing.
            if (error != 0) {
                rtcRoomEventHandler.pendingCallbacks[msgid]?.onError(
                    error,
                    "onUserMessageSendResult error:$error"
                )
            } else {
                rtcRoomEventHandler.pendingCallbacks[msgid]?.onSuccess(
                    msgid
                )
            }
            rtcRoomEventHandler.pendingCallbacks.remove(msgid)
        }
    }
}
