package com.bytedance.edu.tutor.im.message

import com.bytedance.im.core.history.at

/**
 * Sends this message through the message flow, as [MessageUtils.sendMessage] does; a null message is dropped.
 */
fun at?.sendMessage() = MessageUtils.sendMessage(this)
