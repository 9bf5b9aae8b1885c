/*
 * Waits one second, then shows the long-press input guide on the container and records in storage
 * that it has been shown.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import com.bytedance.edu.tutor.im.business.chatTab.state.ChatTabState
import com.bytedance.edu.tutor.im.common.util.ChatGuideStorage
import kotlinx.coroutines.delay

internal suspend fun invokeShow(container: ChatTabMessagePanelContainer) {
    // If the coroutine is cancelled during this delay, neither the guide nor the shown flag is
    // applied.
    delay(1000L)
    container.guideManager.showGuide(ChatTabState.LongPressInput, true)
    ChatGuideStorage.setLongPressGuideShown(true)
}
