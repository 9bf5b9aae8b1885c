/*
 * Wraps a remote IM message in MessageContent and hands it to the view model's
 * conversation-setting change handler, suspending until that handler finishes.
 */
package com.bytedance.edu.tutor.im.common

import com.bytedance.edu.tutor.im.model.model.MessageContent
import com.bytedance.im.core.history.ImMessage

class UpdateChannelMessageRemote(private val model: BaseIMViewModel, private val message: ImMessage) {
    suspend fun launchRemoteUpdate() {
        model.onConversationSettingChanged(MessageContent(message))
    }
}
