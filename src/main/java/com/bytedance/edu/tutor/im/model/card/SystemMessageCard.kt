/*
 * A card whose content parses into SystemContent, with msgType SERVER unless reassigned.
 */
package com.bytedance.edu.tutor.im.model.card

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import hippo.message.ai_tutor_im.message.kotlin.SystemContent

class SystemMessageCard : BaseCardItemEntity<SystemContent>() {
  var msgType: SystemMsgType = SystemMsgType.SERVER
}
