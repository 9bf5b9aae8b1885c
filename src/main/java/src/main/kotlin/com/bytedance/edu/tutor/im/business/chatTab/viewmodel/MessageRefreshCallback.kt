/*
 * Callback object that hands any message it gets, null included, straight to
 * MessageUtils.handleMessage.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import com.bytedance.edu.tutor.im.message.MessageUtils
import com.bytedance.im.core.history.ImMessage

internal object MessageRefreshCallback : (ImMessage?) -> Unit {
    override fun invoke(message: ImMessage?) {
        MessageUtils.handleMessage(message)
    }
}
