/*
 * Turns a label-selection event from a card into a feedback submission to the backend. Only
 * LabelSelectCardMsg events are acted on. The request runs inside the view model's scope through
 * safeLaunch, so nothing is sent when the view model is null. Business parameters come from the
 * view model; if they are missing, they are built from the app id (0 if it is absent or not
 * numeric) and a fixed scene value.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.im.common.card.message.LabelSelectCardMsg
import com.bytedance.edu.tutor.im.common.cardhost.BaseCardController
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.news.common.service.manager.lookup.getService
import hippo.ai_tutor.api.kotlin.FeedbackDetail
import hippo.ai_tutor.api.kotlin.SubmitConversationFeedbackReq
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes

class AIFeedbackCardHandler : BaseCardController() {
    init {
        visibleIds.add(13)
    }

    override fun handleEvent(event: BaseModel) {
        if (event !is LabelSelectCardMsg) return
        viewModel?.viewModelScope?.safeLaunch {
            val bizParam = (viewModel?.bizParams)
                ?: BizParams(
                    getService(AppInfoService::class)?.getAid()?.toLongOrNull() ?: 0L,
                    BizScenes.MiddleSchoolQA.value.toLong()
                )
            // The conversation id falls back to 0 when it is missing or not numeric. The card's
            // message id is passed as-is and may be null.
            BrisaBexApiService.submitConversationFeedbackSync(
                SubmitConversationFeedbackReq(
                    bizParam,
                    viewModel?.conversationId?.toLongOrNull() ?: 0L,
                    FeedbackDetail(
                        event.firstLevelLabels,
                        event.secondLevelLabels,
                        event.input
                    ),
                    event.cardMsg.message?.msgId
                )
            )
        }
    }
}
