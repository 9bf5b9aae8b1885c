/*
 * Hands one local item model to the view model's conversation-setting change handler, suspending
 * until that handler finishes.
 */
package com.bytedance.edu.tutor.im.common

import com.bytedance.edu.tutor.im.model.model.ItemModel

class UpdateChannelMessageLocal(private val model: BaseIMViewModel, private val message: ItemModel) {
    suspend fun launchLocalUpdate() {
        model.onConversationSettingChanged(message)
    }
}
