/*
 * Defers conversation setup: doOnInitConversation registers an id, robot and block on a lifecycle
 * owner, and initConversation runs the block later.
 */
package com.bytedance.edu.tutor.im.business.chatTab.conversation

import androidx.lifecycle.LifecycleOwner
import hippo.api.turing.user_frame.kotlin.CyberRobot

interface ConversationInitializer {
  fun LifecycleOwner.doOnInitConversation(id: Long, robot: CyberRobot?, onInit: (Long, CyberRobot?) -> Unit)
  fun initConversation()
}
