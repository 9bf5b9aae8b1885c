package com.bytedance.edu.tutor.im.message

import com.bytedance.im.core.history.at

/**
 * Sends this message through the message flow, as [MessageUtils.sendMessage] does; a null message is dropped.
 */
fun at?.sendMessage() = MessageUtils.sendMessage(this)

/**
 * Whether the message came from the system (the AI) sender, as [MessageUtils.isSystemSender] answers; the card binders
 * ask it as a call, an extension call and an extension property.
 */
fun isSystemSender(message: at?): Boolean = MessageUtils.isSystemSender(message)

@JvmName("isSystemSenderOf")
fun at?.isSystemSender(): Boolean = MessageUtils.isSystemSender(this)

val at?.isSystemSender: Boolean
    @JvmName("isSystemSenderValue") get() = MessageUtils.isSystemSender(this)
