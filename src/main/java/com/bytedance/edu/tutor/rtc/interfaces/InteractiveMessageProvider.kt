/*
 * Exposes interactive cards as a shared flow that may carry null. Submitting an option and
 * switching card submission both report a Boolean result through an optional callback.
 */
package com.bytedance.edu.tutor.rtc.interfaces

import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveCardMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveOptionMsg
import kotlinx.coroutines.flow.SharedFlow

/**
 * 互动消息接口
 * 负责处理交互式卡片消息
 */
interface InteractiveMessageProvider {
    fun getInteractiveCards(): SharedFlow<InteractiveCardMsg?>

    // 提交交互卡片选项
    fun submitOption(option: InteractiveOptionMsg, callback: ((Boolean) -> Unit)?)

    // 设置卡片提交状态开关
    fun setCardSubmitEnabled(enabled: Boolean, callback: ((Boolean) -> Unit)?)
}
