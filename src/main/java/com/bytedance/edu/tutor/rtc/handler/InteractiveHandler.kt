/*
 * Incoming cards are buffered in a replaying shared flow that the UI reads through
 * getInteractiveCards. Option choices and the memory setting are sent as signals through the
 * service's agentHandler. Each send result is reduced to a Boolean for the caller's optional
 * callback. Before its signal is sent, submitOption also dispatches the InteractiveSend action.
 */
package com.bytedance.edu.tutor.rtc.handler

import com.bytedance.edu.tutor.rtc.TutorRtcServiceImpl
import com.bytedance.edu.tutor.rtc.api.RTCAction
import com.bytedance.edu.tutor.rtc.interfaces.InteractiveMessageProvider
import com.bytedance.edu.tutor.rtc.interfaces.RTCCallback
import com.bytedance.edu.tutor.rtc.interfaces.RTCEventListener
import hippo.api.ai_tutor.biz.kotlin.MemoryState
import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveCardMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveOptionMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.ModifyTutorUserSettingMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.Signal
import hippo.message.ai_tutor_rtc_protocol.kotlin.SignalType
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * 交互卡片处理器：负责卡片下发、选项提交与记忆开关设置发送。
 */
class InteractiveHandler(
    val rtcService: TutorRtcServiceImpl
) : RTCEventListener, InteractiveMessageProvider {

    // 保留最近的卡片，供后订阅的 UI 回放
    private val cardFlow = MutableSharedFlow<InteractiveCardMsg>(
        replay = 20,
        extraBufferCapacity = 50,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Null cards are dropped silently. With DROP_OLDEST, tryEmit does not suspend. Once 70 cards
     * are buffered (20 replay plus 50 extra), the oldest is discarded to make room.
     */
    fun emitCard(card: InteractiveCardMsg?) {
        if (card != null) {
            cardFlow.tryEmit(card)
        }
    }

    override fun getInteractiveCards(): SharedFlow<InteractiveCardMsg> = cardFlow

    /**
     * The action is dispatched before the send and regardless of its outcome. A null callback
     * means the result is ignored.
     */
    override fun submitOption(msg: InteractiveOptionMsg, callback: ((Boolean) -> Unit)?) {
        rtcService.getSignalHandler().dispatchAction(RTCAction.InteractiveSend)
        rtcService.agentHandler.sendSignalAsync(
            Signal(
                type = SignalType.InteractiveOptionMsg,
                interactiveOptionMsg = msg
            ),
            OptionSendCallback(callback)
        )
    }

    /**
     * Despite the method name, enable only chooses the memory status: true sends MemoryOpen's
     * value and false sends MemoryClose's.
     */
    override fun setCardSubmitEnabled(enable: Boolean, callback: ((Boolean) -> Unit)?) {
        rtcService.agentHandler.sendSignalAsync(
            Signal(
                type = SignalType.ModifyTutorUserSettingMsg,
                modifyTutorUserSettingMsg = ModifyTutorUserSettingMsg(
                    memoryStatus = if (enable) MemoryState.MemoryOpen.value else MemoryState.MemoryClose.value
                )
            ),
            SettingSendCallback(callback)
        )
    }

    /**
     * Collapses the send result to a Boolean: the Long result value is not used, and a null
     * callback makes both paths no-ops.
     */
    private class OptionSendCallback(
        private val callback: ((Boolean) -> Unit)?
    ) : RTCCallback<Long> {
        override fun onSuccess(result: Long) {
            callback?.invoke(true)
        }

        /**
         * The error code and message are discarded; the caller only sees false.
         */
        override fun onError(code: Int, msg: String) {
            callback?.invoke(false)
        }
    }

    /**
     * Reduces the setting send result to true on success and false on error, in the same way as
     * OptionSendCallback.
     */
    private class SettingSendCallback(
        private val callback: ((Boolean) -> Unit)?
    ) : RTCCallback<Long> {
        override fun onSuccess(result: Long) {
            callback?.invoke(true)
        }

        override fun onError(code: Int, msg: String) {
            callback?.invoke(false)
        }
    }
}
