package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.im.business.chatTab.hint.HintState
import com.bytedance.edu.tutor.im.common.util.ChatSp
import kotlinx.coroutines.delay

// Shows the long-press voice hint after a short delay and records that it was shown
suspend fun startCoroutine(chat: ChatTabMessagePanelContainer) {
    // Cancelling during this one-second wait skips both the hint and the stored flag.
    delay(1000)
    chat.guideManager.startHint(HintState.LongPressVoiceState, true)
    ChatSp.setLongPressInputGuideState(true)
}
