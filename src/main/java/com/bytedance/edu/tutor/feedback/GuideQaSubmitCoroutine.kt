/*
 * Builds and sends a conversation feedback request for a guide Q&A step, then reports the panel as
 * closed with a submit close event. The step position is wrapped in GuideQaParams inside
 * BizParams, and the chosen labels go in FeedbackDetail. The network call runs on the IO
 * dispatcher, and the event is sent only after it returns.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent
import com.bytedance.news.common.service.manager.lookup.getService
import hippo.ai_tutor.api.kotlin.FeedbackDetail
import hippo.ai_tutor.api.kotlin.SubmitConversationFeedbackReq
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService
import hippo.api.ai_tutor.biz.kotlin.BizParams
import hippo.api.ai_tutor.biz.kotlin.BizScenes
import hippo.api.ai_tutor.biz.kotlin.GuideQaParams
import hippo.api.ai_tutor.conversation.kotlin.FeedbackType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 提交问答反馈的协程方法
 */
internal class GuideQaSubmitCoroutine(
  private val conversationId: Long,
  private val sectionId: Long,
  private val nodeId: Long,
  private val stepIndex: Int,
  private val subIndex: Int,
  private val sessionId: Long,
  private val feedbackType: FeedbackType,
  private val labelId: Int,
  private val labelIds: MutableList<Int>,
  private val feedbackText: String?,
  private val messageId: Long
) {


  suspend fun invokeWithScope(scope: CoroutineScope) {

    val guideQaParams = GuideQaParams(
      conversationId = conversationId,
      sectionId = sectionId,
      nodeId = nodeId,
      stepIndex = stepIndex,
      subStepIndex = subIndex,
    )

    //使用自己的 APPID
    val service = getService(AppInfoService::class)

    // An app id that is missing or not numeric becomes 0.
    val bizParam = BizParams(
      appid = service?.aid?.toLongOrNull() ?: 0,
      scene = BizScenes.GuideQa.value,
      guideQaParams = guideQaParams
    )

    // Only GuideFinish feedback carries the single labelId; other types send an empty label list,
    // while labelIds always go in causeClassify.
    val labelList = if (feedbackType == FeedbackType.GuideFinish) {
      listOf(labelId)
    } else {
      emptyList()
    }
    val labelData = FeedbackDetail(
      feedbackLabel = labelList,
      causeClassify = labelIds,
      feedback = feedbackText ?: "",
    )


    val request = SubmitConversationFeedbackReq(
      bizParams = bizParam,
      sessionId = sessionId,
      feedbackDetail = labelData,
      messageId = messageId,
      type = feedbackType
    )
    // The blocking call is moved off the main thread; if it throws, the submit event below is not
    // sent.
    withContext(Dispatchers.IO) {
      BrisaBexApiService.submitConversationFeedbackSync(request)
    }

    // 发送反馈事件
    FeedBackPanelCloseEvent(
      FeedBackPanelCloseEvent.closeType.submit.value
    ).send()

  }

}
