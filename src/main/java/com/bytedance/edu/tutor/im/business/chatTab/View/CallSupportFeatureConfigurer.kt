/*
 * Configures input features: long-press speech recognition as the edit mode in every case, plus
 * the call support mode when the feature service reports the call entry as enabled.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.voice.input.EditFeatureMode
import com.bytedance.edu.tutor.voice.input.FeatureConfiguration
import com.bytedance.edu.tutor.voice.input.InputSupportMode

class CallSupportFeatureConfigurer(private val chat: ChatTabMessagePanelContainer) : (
  FeatureConfiguration
) -> Unit {
  override fun invoke(p1: FeatureConfiguration) {
    p1.editMode(EditFeatureMode.LONG_PRESS_ASR)
    // The call entry is only offered when the feature service enables it
    (com.bytedance.news.common.service.manager.a.a(FeatureLibraService::class) as FeatureLibraService?)?.let {
      if (it.getRtcEnterConfig()) {
        // SupportModeCallback later receives the call icon view and stores it on the chat
        // container.
        p1.inputSupportMode(InputSupportMode.SUPPORT_CALL, SupportModeCallback(chat))
      }
    }
  }
}
