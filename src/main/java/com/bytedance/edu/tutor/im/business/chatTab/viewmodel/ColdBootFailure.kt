/*
 * Handles a cold-start Throwable by logging it, telling the history request the cold boot failed,
 * and posting FINISH status. It then signals coldRequestFinishWaiter from a viewModelScope
 * coroutine.
 */
package com.bytedance.edu.tutor.im.business.chatTab.viewmodel

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.launch

fun coldBootFailure(model: ChatCoreViewModel, e: Throwable) {
    ALog.e("ChatCoreViewModel", "cold start error: ${e.message}")
    model.historyRequest?.onColdBootFailed()
    model._conversationStatus.postValue(ConversationStatus.FINISH)
    model.viewModelScope.launch {
        model.coldRequestFinishWaiter.prepared()
    }
}
