/*
 * Error fallback for card reordering that logs the throwable under the ChatCoreViewModel tag and
 * returns the card list it was built with.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.ss.android.agilelogger.ALog

internal class ReorderErrorHandler(private val cards: List<BaseCardItemEntity<*>>) : (Throwable) -> List<BaseCardItemEntity<*>> {
    override fun invoke(it: Throwable): List<BaseCardItemEntity<*>> {
        ALog.e("ChatCoreViewModel", "reOrderCardMsgList error", it)
        return cards
    }
}
