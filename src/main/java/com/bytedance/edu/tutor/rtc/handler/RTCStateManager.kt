/*
 * Keeps the RTC service status as a state machine whose transitions run one at a time on the main
 * thread. Callers pass actions to dispatchAction, which posts them to a main-looper Handler.
 * applyAction then publishes the action on the actions flow and computes the next status with
 * transition; on success it stores that status and pushes it into the serviceStatus flow. While
 * connected, business-state changes go to a replaceable RTCStateMachine, which also chooses the
 * start state on a successful connect.
 */
package com.bytedance.edu.tutor.rtc.handler

import android.os.Handler
import android.os.Looper
import com.bytedance.edu.tutor.log.describe
import com.bytedance.edu.tutor.rtc.TutorRtcServiceImpl
import com.bytedance.edu.tutor.rtc.adpter.ConnectedStateMachine
import com.bytedance.edu.tutor.rtc.api.RTCAction
import com.bytedance.edu.tutor.rtc.api.RTCBusinessState
import com.bytedance.edu.tutor.rtc.api.RTCServiceStatus
import com.bytedance.edu.tutor.rtc.api.RTCStateMachine
import com.bytedance.edu.tutor.rtc.interfaces.RTCEventListener
import com.bytedance.edu.tutor.rtc.interfaces.RTCServiceController
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * RTC 服务状态机：在主线程上根据动作切换服务状态
 */
class RTCStateManager(val rtcService: TutorRtcServiceImpl) : RTCEventListener, RTCServiceController {
    /**
     * Current status, read and written only inside applyAction on the main thread; statusFlow
     * mirrors it for collectors.
     */
    private var status: RTCServiceStatus = RTCServiceStatus.Initial
    private val statusFlow = MutableStateFlow<RTCServiceStatus>(status)
    override val serviceStatus: StateFlow<RTCServiceStatus>
        get() = statusFlow.asStateFlow()

    /**
     * Every applied action, including rejected ones, is replayed once to new collectors. With 10
     * extra slots and DROP_OLDEST, tryEmit never fails, and the oldest buffered actions are lost
     * if collectors fall behind.
     */
    private val actionFlow = MutableSharedFlow<RTCAction>(
        replay = 1, extraBufferCapacity = 10, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    override val actions: SharedFlow<RTCAction>
        get() = actionFlow

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the business-state logic for the Connected status. setConfig swaps it, and the swap
     * affects only transitions applied afterwards, such as the start state chosen on the next
     * ConnectSuccess.
     */
    private var delegate: RTCStateMachine = ConnectedStateMachine()

    fun detach() {
        onDetached()
    }

    override fun setConfig(delegate: RTCStateMachine) {
        this.delegate = delegate
    }

    /**
     * Posting instead of applying inline keeps every transition on the main thread, in dispatch
     * order, even when actions are dispatched from other threads.
     */
    override fun dispatchAction(action: RTCAction) {
        handler.post {
            applyAction(action)
        }
    }

    private fun applyAction(action: RTCAction) {
        actionFlow.tryEmit(action)
        val previous = status
        // This local status shadows the field, so this.status still holds the previous state until
        // the assignment below. A null result leaves the status unchanged and is only logged.
        val status = transition(previous, action)
        if (status == null) {
            rtcService.logger2.logError(
                "RTCStateManager",
                "无效的状态转换: 当前状态 ${describeState(this.status)} 不能通过 ${action.describe()} 转换",
            )
            return
        }

        this.status = status
        statusFlow.value = status
        rtcService.logger2.logInfo(
            "RTCStateManager",
            "状态转换: ${describeState(previous)} -> ${describeState(this.status)}, 触发动作: ${action.describe()}"
        )
    }

    private fun describeState(status: RTCServiceStatus): String = when (status) {
        is RTCServiceStatus.Connected -> status.businessState.describe()
        else -> status.describe()
    }

    /**
     * Returns null for any action the current status does not accept. For example, in Initial only
     * StartConnect moves on, to Connecting. Error and Disconnecting can reconnect through
     * StartConnect. Terminated accepts nothing, so after ExitRTC every later action is logged as
     * invalid.
     */
    private fun transition(status: RTCServiceStatus, action: RTCAction): RTCServiceStatus? {
        return when (status) {
            is RTCServiceStatus.Initial -> when (action) {
                is RTCAction.StartConnect -> RTCServiceStatus.Connecting
                else -> null
            }

            is RTCServiceStatus.Connecting -> when (action) {
                is RTCAction.ConnectSuccess -> ConnectedState(delegate.resolveStartState(action))
                is RTCAction.ConnectFail ->
                    RTCServiceStatus.Error(
                        action.errorType,
                        action.errorCode,
                        action.extraInfo,
                    )

                is RTCAction.UserExit -> RTCServiceStatus.Disconnecting
                is RTCAction.ReceiveServerError ->
                    RTCServiceStatus.Error(action.errorType, action.errorCode)

                is RTCAction.ReceiveServerLeaveRoom ->
                    RTCServiceStatus.Error(action.errorType, action.errorCode)

                is RTCAction.ConnectBreak ->
                    RTCServiceStatus.Error(action.errorType, action.errorCode)

                is RTCAction.ConnectTimeOut ->
                    RTCServiceStatus.Error(action.errorType, action.errorCode)

                else -> null
            }

            is RTCServiceStatus.Connected -> when (action) {
                is RTCAction.UserExit -> RTCServiceStatus.Disconnecting

                is RTCAction.ReceiveServerError ->
                    RTCServiceStatus.Error(action.errorType, action.errorCode)

                is RTCAction.ReceiveServerLeaveRoom ->
                    RTCServiceStatus.Error(action.errorType, action.errorCode)

                is RTCAction.ConnectBreak ->
                    RTCServiceStatus.Error(action.errorType, action.errorCode)

                else -> {
                    // Any other action goes to the delegate. If it returns an equal business state
                    // the result is null, so a no-op is logged as an invalid transition rather
                    // than republished.
                    val next = delegate.reduce(status.businessState, action)
                    if (next != status.businessState) ConnectedState(next) else null
                }
            }

            is RTCServiceStatus.Disconnecting -> when (action) {
                is RTCAction.StartConnect -> RTCServiceStatus.Connecting
                is RTCAction.ExitRTC -> RTCServiceStatus.Terminated
                else -> null
            }

            is RTCServiceStatus.Error -> when (action) {
                is RTCAction.StartConnect -> RTCServiceStatus.Connecting
                is RTCAction.UserExit -> RTCServiceStatus.Disconnecting
                else -> null
            }

            is RTCServiceStatus.Terminated -> null
        }
    }

    /**
     * Removes every callback posted through this Handler, so actions dispatched but not yet
     * applied are discarded; the current status is not reset.
     */
    override fun release() {
        handler.removeCallbacksAndMessages(null)
    }

    companion object

    /**
     * Carries the business state chosen by the delegate inside the Connected status.
     */
    private class ConnectedState(
        override val businessState: RTCBusinessState
    ) : RTCServiceStatus.Connected()
}
