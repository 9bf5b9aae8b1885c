/*
 * Starts a guide Q&A feedback submission: submitFeedbackIds launches a GuideQaSubmitCoroutine on a
 * new main-thread scope with the stored conversation position and the user's choices, then marks
 * the method as having feedback pending.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import hippo.api.ai_tutor.conversation.kotlin.FeedbackType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * 这个类的作用是，提交问答反馈
 */
internal class GuideQaFeedbackSubmitter(
  private val method: OpenFeedbackPanelMethod,
  private val conversationId: Long,
  private val sectionId: Long,
  private val nodeId: Long,
  private val stepIndex: Int,
  private val subIndex: Int,
  private val sessionId: Long,
  private val feedbackType: FeedbackType,
  private val labelId: Int,
  private val messageId: Long
) {


  fun submitFeedbackIds(
    labelIds: MutableList<Int>,
    feedbackText: String?
  ) {
    // A new scope is built on each call and is not tied to the panel's lifecycle.
    val coroutineScope = CoroutineScope(Dispatchers.Main)
    ViewModelUtil.safeLaunch(coroutineScope) {
      val guideQaSubmitCoroutine = GuideQaSubmitCoroutine(
        conversationId = conversationId,
        sectionId = sectionId,
        nodeId = nodeId,
        stepIndex = stepIndex,
        subIndex = subIndex,
        sessionId = sessionId,
        feedbackType = feedbackType,
        labelId = labelId,
        labelIds = labelIds,
        feedbackText = feedbackText,
        messageId = messageId
      )
      guideQaSubmitCoroutine.invokeWithScope(this)
    }

    // This is set right after launching, before the request finishes, so a close callback that
    // arrives meanwhile skips the cancel event.
    method.feedbackPending = true
  }


}
