/*
 * Forwards each send, delete and recall straight to the matching member of au, passing the message
 * and optional callback unchanged. The two sendMessage overloads differ only in the extra
 * needStreamMsg flag, which is passed on as given.
 */
package com.bytedance.edu.tutor.im.message

import com.bytedance.im.core.history.ImMessage
import com.bytedance.im.core.history.au
import com.bytedance.im.core.client.callback.Callback2

object MessageSender {

    fun sendMessage(message: ImMessage, callback2: Callback2<ImMessage>?) {
        au.a(message, callback2)
    }

    fun deleteMessage(message: ImMessage, callback2: Callback2<ImMessage>?) {
        au.b(message, callback2)
    }

    fun recallMessage(message: ImMessage, callback2: Callback2<ImMessage>?) {
        au.c(message, callback2)
    }

    fun sendMessage(message : ImMessage, needStreamMsg: Boolean, callback2: Callback2<ImMessage>?) {
        au.a(message, needStreamMsg,callback2)
    }

}
