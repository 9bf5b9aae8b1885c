package com.bytedance.edu.tutor.im.message

import com.bytedance.im.core.history.ImMessage

/**
 * Sends this message through the message flow, as [MessageUtils.sendMessage] does; a null message is dropped.
 */
fun ImMessage?.sendMessage() = MessageUtils.sendMessage(this)

/**
 * Whether the message came from the system (the AI) sender, as [MessageUtils.isSystemSender] answers; the card binders
 * ask it as a call, an extension call and an extension property.
 */
fun isSystemSender(message: ImMessage?): Boolean = MessageUtils.isSystemSender(message)

@JvmName("isSystemSenderOf")
fun ImMessage?.isSystemSender(): Boolean = MessageUtils.isSystemSender(this)

val ImMessage?.isSystemSender: Boolean
    @JvmName("isSystemSenderValue") get() = MessageUtils.isSystemSender(this)
