/*
 * Receives openConversation responses and pushes them into the view model. A result records timing
 * and cache origin, posts the configuration, starts fetching the IM conversation by id and
 * notifies the view model. An update reposts the configuration and the upgrade guide. Failures set
 * the conversation status to FAILED. All LiveData writes use postValue, which accepts values from
 * any thread.
 */
package com.bytedance.edu.tutor.im.common

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.im.common.util.ChatMonitor
import com.bytedance.edu.tutor.im.common.util.ConversationStatus
import com.bytedance.edu.tutor.im.common.util.DataCallback
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.utils.ProgressTimer
import hippo.ai_tutor.api.kotlin.OpenConversationResponse
import kotlinx.coroutines.launch

private const val TAG = "BaseIMViewModel"

class OpenConversationCallback internal constructor(private val viewModel: BaseIMViewModel) :
    DataCallback<OpenConversationResponse> {

    override fun onResult(result: OpenConversationResponse, isFromCache: Boolean) {
        if (TAG.isNotEmpty()) {
            Logger2.info(TAG, "onResult openConversation $result isFromCache $isFromCache")
        }
        ProgressTimer.recordStep("submit-photo-for-multi-questions", "conversation 信息获取成功")
        ProgressTimer.recordStep("submit-photo-for-single-question", "conversation 信息获取成功")
        // These are set before getConversation is launched and before onOpenConversationResult
        // runs, so both see the current open time and cache flag.
        viewModel.openConversationTime = System.currentTimeMillis()
        viewModel.isConversationFromCache = isFromCache
        val conversationConf = result.conversationConf
        if (conversationConf != null) {
            viewModel.conversationConf.postValue(conversationConf)
        }
        // Cached results leave showUpgradeGuide untouched; only a fresh response sets it, and a
        // missing flag counts as false.
        if (!isFromCache) {
            viewModel.showUpgradeGuide.postValue(result.showUpgradeGuide ?: false)
        }
        viewModel.viewModelScope.launch {
            // A null conversationId is passed as an empty string. The fetch runs in
            // viewModelScope, so it is cancelled with the view model and may finish after
            // onOpenConversationResult returns.
            viewModel.getConversation(result.conversationId?.toString() ?: "")
        }
        viewModel.onOpenConversationResult(result, isFromCache)
    }

    override fun onUpdate(result: OpenConversationResponse) {
        if (TAG.isNotEmpty()) {
            Logger2.info(TAG, "onUpdate openConversation $result")
        }
        val conversationConf = result.conversationConf
        if (conversationConf != null) {
            viewModel.conversationConf.postValue(conversationConf)
        }
        // Unlike onResult, every update posts the upgrade flag, treating a missing value as false.
        viewModel.showUpgradeGuide.postValue(result.showUpgradeGuide ?: false)
        viewModel.onOpenConversationUpdate(result)
    }

    override fun onFailed(result: OpenConversationResponse, isFromCache: Boolean) {
        // Status 10018 fails the conversation without reporting a monitor error.
        if (result.statusInfo.statusCode == 10018) {
            // This marks the view model blocked and posts FAILED whether or not the response came
            // from cache.
            viewModel.openConversationBlocked = true
            viewModel.conversationStatus.postValue(ConversationStatus.FAILED)
        } else if (!isFromCache) {
            if (TAG.isNotEmpty()) {
                Logger2.info(TAG, "onFailed openConversation $result")
            }
            viewModel.chatMonitor.onInitConversationError(
                ChatMonitor.Companion.InitConversationError.ServerError,
                result.statusInfo.toString()
            )
            viewModel.conversationStatus.postValue(ConversationStatus.FAILED)
        }
    }

    override fun onRequestStart() {
        if (TAG.isNotEmpty()) {
            Logger2.info(TAG, "onRequestStart openConversation")
        }
        viewModel.conversationStatus.postValue(ConversationStatus.REQUEST_START)
    }

}
