/*
 * Stateless function object whose body matches MessageCleanAction: each message goes to
 * MessageUtils.sendMessage.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.im.core.history.ImMessage

object MessageCleanDefaultAction : (ImMessage) -> Unit {
    override operator fun invoke(msg: ImMessage) { cleanMessage(msg) }

    private fun cleanMessage(msg: ImMessage) {
        MessageUtils.sendMessage(msg)
    }
}
