/*
 * Asks the fragment's view model to update the conversation setting for this conversation, then
 * records the load start time on the fragment.
 */
package com.bytedance.edu.tutor.solution.solution_v2.container

import hippo.ai_tutor.api.kotlin.OpenConversationRequest
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes

internal class OpenConversationAction(
    private val fragment: QAChatInsetV2Fragment
) : () -> Unit {

    override fun invoke() {
        fragment.viewModel?.updateConversationSetting(
            OpenConversationRequest(
                bizParams = fragment.entity?.bizParams ?: BizParams(
                    appId = fragment.appId,
                    bizScene = BizScenes.MiddleSchoolQA.value
                ),
                convId = fragment.convId,
            )
        )

        // Set even when viewModel is null.
        fragment.loadStartTime = System.currentTimeMillis()
    }
}
