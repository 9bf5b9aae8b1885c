/*
 * Publishes new display info to the view model's conversationSettingData first. It then passes the
 * same info to the conversation-setting change handler.
 */
package com.bytedance.edu.tutor.im.common

import com.bytedance.edu.tutor.im.common.util.ConversationDisplayInfo

class UpdateConversationSettingAction(private val model: BaseIMViewModel,private val info:ConversationDisplayInfo) {
 public suspend fun run() {
     model.conversationSettingData.postValue(info)
     model.onConversationSettingChanged(info)
    }
}
