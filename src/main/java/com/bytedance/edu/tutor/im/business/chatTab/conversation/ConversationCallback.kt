/*
 * Callbacks a conversation host receives: setup with an id and optional robot, session and text,
 * submitted text, resets, robot changes and completion blocks.
 */
package com.bytedance.edu.tutor.im.business.chatTab.conversation

import com.bytedance.edu.tutor.im.business.chatTab.config.PushEnterParams
import com.edu.k12.hippo.model.kotlin.Image
import hippo.api.turing.user_frame.kotlin.CyberRobot

interface ConversationCallback {
  fun initConversation(id: Long, robot: CyberRobot? = null, sessionId: Long? = null, text: String? = null)
  fun onTextSubmitted(text: String, enterMethod: String)
  fun reset()
  fun onFinished(block: () -> Unit)
  fun onRobotChanged(robot: CyberRobot)
  /**
   * These three hooks default to no-ops, so implementers override only the ones they handle.
   */
  fun onConversationReady(id: Long) {}
  fun onPushEnter(pushTextEvent: PushEnterParams) {}
  fun onImagePicked(image: Image, id: Long, enterMethod: String) {}
}
