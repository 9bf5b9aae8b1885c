package com.bytedance.edu.tutor.im.message

import com.bytedance.im.core.history.at
import com.bytedance.im.core.history.au
import com.bytedance.im.core.client.callback.b_2

/**
 * Each method forwards its arguments unchanged to au, including a null callback, without
 * validating the message.
 */
object MessageSender {

    fun sendMessage(message: at, callback2: b_2<at>?) {
        au.a(message, callback2)
    }

    fun deleteMessage(message: at, callback2: b_2<at>?) {
        au.b(message, callback2)
    }

    fun recallMessage(message: at, callback2: b_2<at>?) {
        au.c(message, callback2)
    }

    fun sendMessage(message : at, needStreamMsg: Boolean, callback2: b_2<at>?) {
        au.a(message, needStreamMsg,callback2)
    }

}
