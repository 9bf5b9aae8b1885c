/*
 * Input component that its owner can also hide.
 */
package com.bytedance.edu.tutor.im.business.chatTab.conversation

import com.bytedance.edu.tutor.im.common.component.InputComponent

interface ConversationComponent: InputComponent {
  fun hide()
}
