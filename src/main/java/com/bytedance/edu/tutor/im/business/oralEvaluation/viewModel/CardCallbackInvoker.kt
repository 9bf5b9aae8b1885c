/*
 * Runs the card message's onComplete callback when invoked, doing nothing if it is null.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel

import com.bytedance.edu.tutor.im.common.card.message.VoiceActionCardMsg

/**
 * 卡片回调调用器
 * 
 * @param cardMsg 卡片消息
 */
internal class CardCallbackInvoker(private val cardMsg: VoiceActionCardMsg) {

    operator fun invoke() {
        cardMsg.onComplete?.invoke()
    }
}
