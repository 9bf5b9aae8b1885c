/*
 * A singleton function object used as a conversion callback; invoking it with an ImMessage calls
 * sendMessage on that message.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import com.bytedance.edu.tutor.im.message.sendMessage
import com.bytedance.im.core.history.ImMessage

object MessageReadCallback: (ImMessage) -> Unit {

    private fun markMessageRead(message: ImMessage) {
        message.sendMessage()
    }

    override fun invoke(message: ImMessage) {
        markMessageRead(message)
    }
}
