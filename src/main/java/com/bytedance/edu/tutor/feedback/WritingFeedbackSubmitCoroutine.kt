/*
 * Sends the chosen ids as writing-version resources, together with the user's text and the
 * method's subject, then reports a submit close event carrying the returned feedback id.
 */
package com.bytedance.edu.tutor.feedback

import com.bytedance.edu.tutor.xbridge.idl.event.FeedBackPanelCloseEvent
import com.edu.k12.hippo.model.kotlin.Subject
import hippo.api.turing.writing.kotlin.ArtFBResourceType
import hippo.api.turing.writing.kotlin.CreateWritingFeedbackRequest
import hippo.turing.art_api.rpc.ArtApiService
import kotlinx.coroutines.CoroutineScope

/**
 * 提交作文反馈的协程方法
 */
internal class WritingFeedbackSubmitCoroutine(
  private val ids: MutableList<Int>,
  private val method: OpenFeedbackPanelMethod,
  private val content: String,
  private val feedbackText: String?
) {


  suspend fun invokeWithScope(scope: CoroutineScope) {

    // The request takes Long ids; for example, [3, 7] becomes [3L, 7L].
    val labelIds = ids.map { it.toLong() }

    val request = CreateWritingFeedbackRequest(
      content = content,
      resourceType = ArtFBResourceType.WritingVersion,
      resourceIds = labelIds,
      feedback = feedbackText,
      subject = Subject.fromValue(method.subjectId),
    )

    // This synchronous call has no dispatcher switch here, so it runs on the caller's thread; if
    // it throws, the event is skipped.
    val response = ArtApiService.createWritingFeedbackSync(request)
    val feedbackId = response.feedbackId

    // 发送反馈事件
    FeedBackPanelCloseEvent(
      FeedBackPanelCloseEvent.closeType.submit.value,
      feedbackId.toString()
    ).send()

  }

}
