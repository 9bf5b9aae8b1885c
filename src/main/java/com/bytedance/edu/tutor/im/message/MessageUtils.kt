/*
 * Null-tolerant front for MessageSender, plus two checks on a message's sender and ext. The send,
 * delete and recall helpers do nothing when the message is null, so the callback is never called
 * in that case. Otherwise they forward to MessageSender with the callback, which defaults to null.
 * @JvmStatic exposes each helper as a static method to Java callers.
 */
package com.bytedance.edu.tutor.im.message

import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.client.callback.Callback2

object MessageUtils {

    /**
     * 内部消息发送逻辑
     */
    @JvmStatic
    fun sendMessage(
        imMessage: ImMessage?,
        callback2: Callback2<ImMessage>? = null
    ) {
        imMessage?.let {
            MessageSender.sendMessage(it, callback2)
        }
    }

    /**
     * 内部消息删除逻辑
     */
    @JvmStatic
    fun deleteMessage(
        imMessage: ImMessage?,
        callback2: Callback2<ImMessage>? = null
    ) {
        imMessage?.let {
            MessageSender.deleteMessage(it, callback2)
        }
    }

    /**
     * 内部消息撤回逻辑
     */
    @JvmStatic
    fun recallMessage(
        imMessage: ImMessage?,
        callback2: Callback2<ImMessage>? = null
    ) {
        imMessage?.let {
            MessageSender.recallMessage(it, callback2)
        }
    }

    /**
     * 内部消息发送逻辑
     */
    @JvmStatic
    fun sendMessageWithFlag(
        imMessage: ImMessage?,
        isNeedProcessingMsg: Boolean = false,
        callback2: Callback2<ImMessage>? = null
    ) {
        imMessage?.let {
            // isNeedProcessingMsg is passed as MessageSender's needStreamMsg argument.
            MessageSender.sendMessage(it, isNeedProcessingMsg, callback2)
        }
    }

    @JvmStatic
    fun isSystemSender(imMessage: ImMessage?): Boolean {
        // sender 不大于 10000000 的视为系统发送
        return imMessage?.sender?.let {
            // The bound is inclusive: a sender of 10000000 gives true, 10000001 gives false, and a
            // null message or sender gives false.
            it <= 10000000L
        } ?: false
    }

    /**
     * 本地插入的消息 通过 ext: is_send_by_local 标识
     */
    @JvmStatic
    fun isSentByLocal(imMessage: ImMessage?): Boolean {
        // Only the exact string "true" counts; a null message, null ext, missing key or a value
        // such as "TRUE" or "1" all give false.
        return imMessage?.ext?.get("is_send_by_local") == "true"
    }

}
